/*
 * Starts the ad SDK once, using a config built from AdSettings and a stored personalization
 * preference, and exposes the SDK's ad manager. The preference is kept in the "ADNotice" shared
 * preferences under "isOpen" and defaults to true. Changing it saves the new value and pushes a
 * new data config to the running SDK.
 */
package com.lannelin.gif.production.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannelin.gif.production.App;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdkHelper {

    /**
     * Set as soon as init is requested, not when it succeeds; later calls skip init and call the
     * callback's success method directly.
     */
    private static boolean initialized = false;

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdSettings.getAppId()) // 接入APPID
                .directDownloadNetworkType()
                .data(buildDataJson(isAdNoticeOpen())) //广告个性化设置
                .useTextureView(true) // 使用TextureView播放视频
                .allowShowNotify(true) // 是否允许sdk展示通知栏提示
                .debug(false) // 关闭调试日志
                .supportMultiProcess(false) // 是否支持多进程
                .build();
    }

    private static void initSdk(TTAdSdk.InitCallback callback){
        if (!initialized){
            TTAdSdk.init(App.getContext(), buildConfig(), callback);
            initialized = true;
        }else {
            if (callback != null){
                callback.success();
            }
        }
    }

    public static TTAdManager getAdManager(){
        return TTAdSdk.getAdManager();
    }

    /**
     * Example: true gives [{"name":"personal_ads_type","value":"1"}] and false gives the same with
     * "0". If building the JSON fails, the empty string is returned.
     */
    private static String buildDataJson(boolean isOpen) {
        try {
            // 外层是一个数组
            JSONArray array = new JSONArray();

            // 内层是一个对象
            JSONObject item1 = new JSONObject();

            // 添加一个个性化广告开关
            item1.put("name", "personal_ads_type");
            item1.put("value", isOpen ? "1" : "0"); // 1表示允许个性化推荐，0表示不允许

            // 将内层对象添加到数组中
            array.put(item1);

            // 返回JSON字符串
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static boolean isAdNoticeOpen(){
        return App.getContext().getSharedPreferences("ADNotice",Context.MODE_PRIVATE)
                .getBoolean("isOpen",true);
    }

    public static void init(TTAdSdk.InitCallback callback){
        initSdk(callback);
    }

    /**
     * The value is saved with apply(), which writes asynchronously, before the SDK is updated with
     * the new data config.
     */
    public static void setAdNoticeOpen(boolean isOpen){
        App.getContext().getSharedPreferences("ADNotice",Context.MODE_PRIVATE)
                .edit().putBoolean("isOpen",isOpen).apply();
        TTAdConfig newConfig = new TTAdConfig.Builder()
                .data(buildDataJson(isOpen))
                .build();
        TTAdSdk.updateAdConfig(newConfig);
    }

}
