/*
 * Plain public fields named after the JSON keys of WeChat's user info answer.
 */
package com.lannelin.gif.production.loginAndVip.wechatpay;

/**
 * Answer of WeChat's sns/userinfo, filled from JSON by field name. errcode is set only when
 * WeChat refuses the request.
 */
public class WechatUserInfo {
    public String openid;
    public String nickname;
    public String errcode;
}
