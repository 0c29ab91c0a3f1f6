/** Stand-in for LitePal (not served): the app never queries it, so initialising only keeps the application context. */
package org.litepal;

import android.content.Context;

public final class LitePal {

    private static Context context;

    private LitePal() {
    }

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }
}
