/**
 * Stand-in for the CCB net-pay SDK's Platform (com.ccb.ccbnetpay, not served here): a payment
 * service. pay() answers unpaid (onFailed) unless a test's own call setPaidForTest(true) made it
 * pay; then it first tells the merchant's server, as the pay service does, by
 * GET notify_url?out_trade_no=<no> (both taken from the params), and answers onSuccess with
 * SUCCESS=Y. Results arrive on the main thread.
 */
package com.ccb.ccbnetpay.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Platform {

    public enum PayStyle {
        APP_OR_H5_PAY
    }

    private static volatile boolean paidForTest;

    protected Activity activity;
    protected CcbPayResultListener listener;
    protected String params;

    /** The platforms' Builders: the activity, the listener and the order's params, then build(). */
    public abstract static class BaseBuilder<P extends Platform, B extends BaseBuilder<P, B>> {
        protected final P platform;

        protected BaseBuilder(P platform) {
            this.platform = platform;
        }

        public B setActivity(Activity activity) {
            platform.activity = activity;
            return self();
        }

        public B setListener(CcbPayResultListener listener) {
            platform.listener = listener;
            return self();
        }

        public B setParams(String params) {
            platform.params = params;
            return self();
        }

        public P build() {
            return platform;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }
    }

    /** Only a test calls this. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void pay() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (!paidForTest) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed("用户取消支付");
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String error = notifyMerchant();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            listener.onFailed(error);
                        } else {
                            Map<String, String> result = new HashMap<>();
                            result.put("SUCCESS", "Y");
                            result.put("ORDERID", param("out_trade_no"));
                            listener.onSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    /** Null when the merchant's server took the notice, else the failure's text. */
    private String notifyMerchant() {
        String outTradeNo = param("out_trade_no");
        String notifyUrl = param("notify_url");
        if (outTradeNo == null || notifyUrl == null) {
            return "订单信息错误";
        }
        try {
            URL url = new URL(notifyUrl + (notifyUrl.contains("?") ? "&" : "?")
                    + "out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            int code = connection.getResponseCode();
            connection.disconnect();
            return code / 100 == 2 ? null : "支付失败";
        } catch (Exception e) {
            Log.w("CcbPay", "notify failed", e);
            return "网络连接出错";
        }
    }

    /** The value of key=value in the params (URL-decoded), or null. */
    private String param(String key) {
        Matcher matcher = Pattern.compile("(?:^|[&?])" + key + "=([^&]*)").matcher(params == null ? "" : params);
        if (!matcher.find()) {
            return null;
        }
        try {
            return URLDecoder.decode(matcher.group(1), "UTF-8");
        } catch (Exception e) {
            return matcher.group(1);
        }
    }
}
