/*
 * Shared no-op callback for the membership-content script on the purchase notes; its result is
 * ignored.
 */
package com.lannelin.gif.production.activity;

import android.webkit.ValueCallback;

final class SetVipContentCallback implements ValueCallback<String> {
    public static final SetVipContentCallback instance = new SetVipContentCallback();

    @Override
    public final void onReceiveValue(String value) {
    }
}
