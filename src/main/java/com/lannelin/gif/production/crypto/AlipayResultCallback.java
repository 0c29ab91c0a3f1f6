/*
 * A single method carries Alipay's status code, its raw result text and its memo.
 */
package com.lannelin.gif.production.crypto;

/**
 * Receives the outcome of an Alipay payment on the main thread. resultStatus "9000" means paid,
 * "6001" cancelled by the user; anything else is a failure.
 */
public interface AlipayResultCallback {

    void onResult(String resultStatus, String result, String memo);
}
