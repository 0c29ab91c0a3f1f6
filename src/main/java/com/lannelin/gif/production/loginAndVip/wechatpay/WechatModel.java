/*
 * Immutable order data passed to WechatPayTools, with every field public and final.
 */
package com.lannelin.gif.production.loginAndVip.wechatpay;

/**
 * One WeChat Pay order: price is in fen, body is the text shown on the bill.
 */
public class WechatModel {
    public final String orderNo;
    /**
     * Kept as a string, e.g. "100" fen is one yuan.
     */
    public final String price;
    public final String body;
    public final String packageName;
    public final String notifyUrl;

    public WechatModel(String orderNo, String price, String body, String packageName, String notifyUrl) {
        this.orderNo = orderNo;
        this.price = price;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }
}
