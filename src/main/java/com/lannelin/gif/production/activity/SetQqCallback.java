/*
 * Shared no-op callback for the contact script on the purchase notes; its result is dropped.
 */
package com.lannelin.gif.production.activity;

import android.webkit.ValueCallback;

final class SetQqCallback implements ValueCallback<String> {
    public static final SetQqCallback instance = new SetQqCallback();

    @Override
    public final void onReceiveValue(String value) {
    }
}
