/*
 * Plain public fields whose names match WeChat's JSON keys.
 */
package com.lannelin.gif.production.loginAndVip.wechatpay;

/**
 * Answer of WeChat's sns/oauth2/access_token, filled from JSON by field name.
 */
public class WechatLoginModel {
    public String openid;
    public String access_token;
}
