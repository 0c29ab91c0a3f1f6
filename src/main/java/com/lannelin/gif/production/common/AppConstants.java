/*
 * Holds a string read from resources. It stays empty until init runs, and init needs App's context
 * to be ready.
 */
package com.lannelin.gif.production.common;

import com.lannelin.gif.production.App;
import com.lannelin.gif.production.R;

/**
 * Values shown across the app, read from resources by init at launch.
 */
public final class AppConstants {

    public static String CUSTOMER_SERVICE_QQ = "";

    private AppConstants() {
    }

    public static void init() {
        CUSTOMER_SERVICE_QQ = App.getContext().getString(R.string.customer_service_qq);
    }
}
