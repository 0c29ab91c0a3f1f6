/*
 * buildParamMap fills the fixed request fields. buildParams turns the map into the encoded query,
 * and sign signs the same pairs in the same order but unencoded. Both go through join, so the
 * signature covers exactly the pairs of the map it is given.
 */
package com.lannelin.gif.production.crypto;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the order string of alipay.trade.app.pay: the parameter map, its sorted URL-encoded
 * form and the RSA signature over the sorted unencoded form.
 */
public class AlipayParamsBuilder {

    /**
     * The package name travels in passback_params, which Alipay hands back unchanged in its
     * notification, so the server can tell which app placed the order.
     */
    public static Map<String, String> buildParamMap(String appId, boolean rsa2, String packageName,
                                                    String price, String subject, String orderNo) {
        JSONObject bizContent = new JSONObject();
        try {
            bizContent.put("total_amount", price);
            bizContent.put("subject", subject);
            bizContent.put("out_trade_no", orderNo);
            bizContent.put("product_code", "QUICK_MSECURITY_PAY");
            bizContent.put("passback_params", packageName);
        } catch (JSONException e) {
            // Putting strings does not fail here, so the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("biz_content", bizContent.toString());
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        // The same flag must reach sign, so the declared algorithm and the one used agree.
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Device-local time; Locale.US keeps the digits ASCII.
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        map.put("version", "1.0");
        return map;
    }

    public static String buildParams(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * Returns "sign=" followed by the URL-encoded signature; the value is empty when the key
     * cannot sign, and Alipay then rejects the order.
     */
    public static String sign(Map<String, String> map, String privateKey, boolean rsa2) {
        String sign = RsaSigner.sign(join(map, false), privateKey, rsa2);
        return "sign=" + urlEncode(sign == null ? "" : sign);
    }

    /**
     * Keys are sorted in String order and the pairs are joined with &, e.g. {b=2, a=x y} gives
     * a=x+y&b=2 when encoded and a=x y&b=2 when not.
     */
    private static String join(Map<String, String> map, boolean encode) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = map.get(key);
            // URLEncoder writes a space as +. A null value throws when encoding and appears as
            // null when not encoding.
            sb.append(key).append('=').append(encode ? urlEncode(value) : value);
        }
        return sb.toString();
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
