/**
 * Stand-in for the Pangle ad SDK's TTAdSdk (not served; no network): init succeeds when the config
 * has a non-empty app id, else it answers fail; the answer comes on the main thread. It keeps the
 * config's data JSON, which updateAdConfig replaces at once. isInitSuccess reflects the last init.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static boolean initSuccess;
    private static String data;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        String appId = config.getAppId();
        boolean success = appId != null && !appId.trim().isEmpty();
        initSuccess = success;
        data = config.getData();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                callback.success();
            } else {
                callback.fail(4000, "app id is empty");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static void updateAdConfig(TTAdConfig config) {
        data = config.getData();
    }

    /** For tests only: the data JSON of the current config. */
    public static String getDataForTest() {
        return data;
    }
}
