/**
 * Stand-in for the Alipay SDK's PayTask (not served; the Alipay app and its servers can't be had).
 * No network. payV2 never answers paid: an order without a signature fails ("4000"), any other
 * order ends as cancelled by the user ("6001"). Only a test may choose the next answer, through
 * nextResultForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 call answers this resultStatus (e.g. "9000"), once. */
    public static void nextResultForTest(String status) {
        nextResult = status;
    }

    /**
     * Returns at once with no cashier shown and ignores showLoading, unlike the SDK, whose call
     * blocks while the payment is taken.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextResult;
        nextResult = null;
        if (status == null) {
            status = hasSign(orderInfo) ? "6001" : "4000";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "订单支付失败");
        return result;
    }

    private static boolean hasSign(String orderInfo) {
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("sign=") && pair.length() > 5) {
                return true;
            }
        }
        return false;
    }
}
