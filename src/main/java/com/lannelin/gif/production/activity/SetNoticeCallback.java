/*
 * Shared no-op callback for PrivacyActivity's channel-specific notice script; whatever the script
 * returns is ignored.
 */
package com.lannelin.gif.production.activity;

import android.webkit.ValueCallback;

final class SetNoticeCallback implements ValueCallback<String> {
    public static final SetNoticeCallback instance = new SetNoticeCallback();

    @Override
    public final void onReceiveValue(String value) {
    }
}
