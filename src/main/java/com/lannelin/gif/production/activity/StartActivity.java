/*
 * Entry screen that routes through the privacy dialog before opening LauncherActivity.
 */
package com.lannelin.gif.production.activity;

import com.lannelin.gif.production.R;
import com.lannelin.gif.production.base.BaseActivity;
import com.lannelin.gif.production.view.PrivacyDialog;

import kotlin.Pair;

public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void init() {
        // When showPrivacy returns false, LauncherActivity opens at once. When it returns true,
        // the listener decides: declining only finishes this screen, while accepting opens
        // LauncherActivity and then finishes.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {

            @Override
            public void onNegativeClick() {
                StartActivity.this.finish();
            }

            @Override
            public void onPositiveClick() {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }
        })) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
