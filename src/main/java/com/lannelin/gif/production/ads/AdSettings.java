/*
 * Holds process-wide static ad configuration: the app id and slot ids read by AdSdkHelper and
 * AdManager, plus the adEnabled and vipMode switches that the ad paths check. The slot ids stay
 * empty until their setters run.
 */
package com.lannelin.gif.production.ads;

public class AdSettings {

    public static int adSource; // 广告平台

    private static String appId = "1"; // 广告APPID
    private static String splashCodeId = ""; // 开屏广告插槽
    private static String fullScreenCodeId = ""; // 插屏广告插槽
    private static String bannerCodeId = ""; // 小广告插槽

    // Ad functionality toggle
    public static boolean adEnabled = true; // 广告功能总开关

    // VIP mode flag
    public static boolean vipMode = false;

    public static String getAppId() {
        return appId;
    }

    public static String getSplashCodeId() {
        return splashCodeId;
    }

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    /**
     * buildConfig reads the app id at init time, so this must be called before AdSdkHelper.init
     * for the id to reach the SDK config.
     */
    public static void setAppId(String id) {
        appId = id;
    }

    public static void setSplashCodeId(String id) {
        splashCodeId = id;
    }

    public static void setFullScreenCodeId(String id) {
        fullScreenCodeId = id;
    }

    public static void setBannerCodeId(String id) {
        bannerCodeId = id;
    }

    public static void setUserId(String userId){

    }
}
