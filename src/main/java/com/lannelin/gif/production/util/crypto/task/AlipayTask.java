/*
 * Set the order string, callback and loading flag, then call pay, which runs the blocking payV2 on
 * a thread named alipay and posts its three result fields back through the activity.
 */
package com.lannelin.gif.production.util.crypto.task;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.lannelin.gif.production.crypto.AlipayResultCallback;

import java.util.Map;

/**
 * Runs one Alipay payment: payV2 blocks, so it runs on a worker thread, and the result is handed
 * to the callback on the main thread.
 */
public class AlipayTask {
    private final Activity activity;
    private String orderInfo;
    /**
     * Must be set before pay; it is read on the main thread after the payment finishes.
     */
    private AlipayResultCallback callback;
    private boolean showLoading;

    public AlipayTask(Activity activity) {
        this.activity = activity;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setCallback(AlipayResultCallback callback) {
        this.callback = callback;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void pay() {
        new Thread(() -> {
            final Map<String, String> result = new PayTask(activity).payV2(orderInfo, showLoading);
            // The keys are those of the map payV2 returns; a missing key gives null for that
            // argument.
            activity.runOnUiThread(() ->
                    callback.onResult(result.get("resultStatus"), result.get("result"), result.get("memo")));
        }, "alipay").start();
    }
}
