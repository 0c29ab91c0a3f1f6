/*
 * Single callback for a WeChat Pay attempt's result code and message.
 */
package com.lannelin.gif.production.loginAndVip.wechatpay;

/**
 * Outcome of a WeChat Pay request: code 0 means paid, any other code is a failure described by
 * message. May be called on any thread.
 */
public interface OnRequestListener {

    void onCallback(int code, String message);
}
