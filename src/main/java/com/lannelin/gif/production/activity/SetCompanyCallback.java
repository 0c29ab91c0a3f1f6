/*
 * Shared no-op callback for the company-name script PrivacyActivity runs; the returned value is
 * ignored.
 */
package com.lannelin.gif.production.activity;

import android.webkit.ValueCallback;

final class SetCompanyCallback implements ValueCallback<String> {
    public static final SetCompanyCallback instance = new SetCompanyCallback();

    @Override
    public final void onReceiveValue(String value) {
    }
}
