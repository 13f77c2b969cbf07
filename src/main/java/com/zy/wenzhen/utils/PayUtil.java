/*
 * Runs an Alipay payment off the main thread and reports the outcome back on the main thread. pay
 * starts a worker thread that blocks in PayTask.payV2, then sends the returned result map in a
 * Message to a Handler bound to the context's main looper. The handler wraps the map in a
 * PayResult and, depending on its status string, calls the registered OnResultCallback, does
 * nothing, or shows a failure toast. The callback is read only when the result arrives, so it must
 * be set by then or a success goes unreported.
 */
package com.zy.wenzhen.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.pay.alipay.AuthResult;
import com.zy.wenzhen.pay.alipay.PayResult;

import java.util.Map;

public class PayUtil {
    private static final int SDK_CHECK_FLAG = 12;
    private static final int SDK_PAY_FLAG = 11;
    private static final int SDK_AUTH_FLAG = 2;
    private static final int MSG_GET_ACTIVATION = 2;
    /**
     * Must be an Activity for pay to work, because the worker thread casts it for PayTask; it is
     * also used for the failure toast.
     */
    private Context context;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    private Handler mHandler;

    private OnResultCallback onResultCallback;

    public interface OnResultCallback {
        void onAliPaySuccess(String resultInfo);
    }

    public void setOnResultCallback(OnResultCallback onResultCallback) {
        this.onResultCallback = onResultCallback;
    }

    public PayUtil(Context context) {
        this.context = context;
        if (context.getMainLooper() != null) {
            setHandle(context);
        } else {
            context.getMainLooper();
            setHandle(context);
        }
    }

    private void setHandle(Context context) {
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // Only the status "9000" reaches the success callback, which receives
                        // PayResult.getResult().
                        if (TextUtils.equals(resultStatus, "9000")) {
                            if (null != PayUtil.this.onResultCallback) {
                                PayUtil.this.onResultCallback.onAliPaySuccess(resultInfo);
                            }
                        } else {
                            // Status "6001" ends with no toast and no callback. Any other status,
                            // including null, shows the failure toast.
                            if (TextUtils.equals(resultStatus, "6001")) {


                            } else {
                                ToastUtil.showToast(context, "支付失败");
                            }
                        }
                        break;
                    }
                    // Auth results are parsed the same way but only logged; neither branch reaches
                    // the callback.
                    case SDK_AUTH_FLAG: {
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();

                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            LogUtil.i("wy", "3");
                        } else {
                            // 其他状态值则为授权失败
                            LogUtil.i("wy", "4");
                        }
                        break;
                    }
                    // Messages with any other what code are ignored.
                    default:
                        break;
                }
            }
        };
    }

    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Throws ClassCastException on this worker thread if the context is not an
                // Activity.
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(payInfo, true);
                // The map travels as msg.obj under SDK_PAY_FLAG, which matches the handler's first
                // case. Changing either what value breaks the link between them.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // Each call starts a fresh thread, and each result arrives as its own message.
        payThread.start();
    }
}
