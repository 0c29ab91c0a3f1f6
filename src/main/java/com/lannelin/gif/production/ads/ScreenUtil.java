/*
 * Reads the current display metrics of the context's resources.
 */
package com.lannelin.gif.production.ads;

import android.content.Context;

/**
 * Screen size in pixels and dp, for sizing ad slots.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width in pixels converted through px2dp.
     */
    public static float getScreenWidthDp(Context context) {
        return px2dp(context, getScreenWidth(context));
    }

    /**
     * Divides by density, e.g. 1080 px at density 3 gives 360 dp.
     */
    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
