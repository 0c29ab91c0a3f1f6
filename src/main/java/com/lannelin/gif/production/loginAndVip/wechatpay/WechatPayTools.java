/*
 * Registers the app id with the WeChat SDK, then reports -1 when WeChat is missing and -2
 * otherwise, always synchronously on the caller's thread.
 */
package com.lannelin.gif.production.loginAndVip.wechatpay;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay entry. Paying needs the WeChat app and a prepay id from WeChat's unify-order server;
 * that server is not reachable from this build, so no path here reports paid.
 */
public class WechatPayTools {

    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String key,
                                           WechatModel model, OnRequestListener listener) {
        // true asks the SDK to check WeChat's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            listener.onCallback(-1, "请先安装微信");
            return;
        }
        listener.onCallback(-2, "微信支付下单服务不可用");
    }
}
