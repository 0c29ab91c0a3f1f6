/*
 * Shared no-op callback for the app-name script PrivacyActivity runs; the script's return value is
 * discarded.
 */
package com.lannelin.gif.production.activity;

import android.webkit.ValueCallback;

final class SetAppNameCallback implements ValueCallback<String> {
    public static final SetAppNameCallback instance = new SetAppNameCallback();

    @Override
    public final void onReceiveValue(String value) {
    }
}
