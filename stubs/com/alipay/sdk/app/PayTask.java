/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served here): a payment service.
 * It answers unpaid (resultStatus 6001, user cancelled) unless a test's own call
 * setPaidForTest(true) made it pay; then it first tells the merchant's server, as the pay service
 * does, by GET notify_url?out_trade_no=<no> (both taken from the order info), and answers 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** Only a test calls this. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Blocks until the payment ends: call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (!paidForTest) {
            return result("6001", "用户中途取消", "");
        }
        String outTradeNo = param(orderInfo, "out_trade_no");
        String notifyUrl = param(orderInfo, "notify_url");
        if (outTradeNo == null || notifyUrl == null) {
            return result("4000", "订单信息错误", "");
        }
        try {
            URL url = new URL(notifyUrl + (notifyUrl.contains("?") ? "&" : "?")
                    + "out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 != 2) {
                return result("4000", "订单支付失败", "");
            }
        } catch (Exception e) {
            Log.w("PayTask", "notify failed", e);
            return result("6002", "网络连接出错", "");
        }
        return result("9000", "", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\","
                + "\"out_trade_no\":\"" + outTradeNo + "\"}}");
    }

    private static Map<String, String> result(String status, String memo, String result) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        map.put("memo", memo);
        map.put("result", result);
        return map;
    }

    /** The value of key=value in the order info (URL-decoded), or null. */
    private static String param(String orderInfo, String key) {
        Matcher matcher = Pattern.compile("(?:^|[&?])" + key + "=([^&]*)").matcher(orderInfo == null ? "" : orderInfo);
        if (!matcher.find()) {
            return null;
        }
        try {
            return URLDecoder.decode(matcher.group(1), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return matcher.group(1);
        }
    }
}
