/*
 * Looks up splash_container in source as a FrameLayout and assigns it to
 * LauncherActivity.mSplashContainer. unbind does nothing, so the field keeps its reference after
 * unbinding.
 */
package com.lannelin.gif.production.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lannelin.gif.production.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    public void unbind() {
    }
}
