/*
 * Holds one IWXAPI, created and registered by init, and uses it to start a WeChat authorization
 * request. init must run before getInstance, which otherwise returns null.
 */
package com.lannelin.gif.production.util;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in through the open SDK: sends the authorization request to the WeChat app, which
 * answers with a code that the caller trades for an access token.
 */
public class WechatAuthHelper {

    /**
     * login only ever calls onFailure and keeps no reference to the callback, so onCancel and
     * onSuccess are never reached from this class.
     */
    public interface WechatAuthCallback {
        void onFailure();

        void onCancel();

        void onSuccess(String code);
    }

    private static WechatAuthHelper instance;
    private final IWXAPI api;

    private WechatAuthHelper(IWXAPI api) {
        this.api = api;
    }

    public static void init(Activity activity, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        instance = new WechatAuthHelper(api);
    }

    public static WechatAuthHelper getInstance() {
        return instance;
    }

    public void login(WechatAuthCallback callback) {
        if (!api.isWXAppInstalled()) {
            callback.onFailure();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // sendReq returns false when the request cannot be handed to WeChat; true means only that
        // it was sent.
        if (!api.sendReq(req)) {
            callback.onFailure();
        }
    }
}
