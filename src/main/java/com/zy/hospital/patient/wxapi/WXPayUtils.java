/*
 * Starts WeChat payments. Every entry point creates an API object with no app id, registers the
 * configured app id, and returns with a toast if WeChat is not installed. One overload sends a
 * PayReq built from pay info the caller already has. The other two show a progress dialog and
 * fetch the pay info by order from the wenzhen or huizhen base URL through Retrofit; the request
 * runs on the io scheduler and the result is handled on the main thread. When the result arrives,
 * the dialog is dismissed and the same seven fields are copied into a PayReq before it is sent.
 * Network timeouts, refused connections and HTTP errors are reported by toast.
 */
package com.zy.hospital.patient.wxapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zy.common.Configuration;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.domain.WXPayInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.PayRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 微信支付Utils
 */

public class WXPayUtils {

    /**
     * Sends the payment straight away from server-provided fields, with no network call and no
     * dialog. The values are copied unchanged, including sign.
     */
    public static void pay(Context context, WXPayInfo wxPay) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // createWXAPI was given a null app id, so the configured id is registered here before the
        // installation check and sendReq.
        msgApi.registerApp(Configuration.INSTANCE.getWxPayAppId());
        // If WeChat is missing, only a toast is shown and no request is built.
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "请安装微信后,再进行操作!");
            return;
        }
        PayReq req = new PayReq();
        req.appId = wxPay.getAppId();
        req.partnerId = wxPay.getPartnerId();
        req.prepayId = wxPay.getPrepayId();
        req.packageValue = wxPay.getPackAge();
        req.nonceStr = wxPay.getNoncestr();
        req.timeStamp = wxPay.getTimestamp();
        req.sign = wxPay.getSign();
        msgApi.sendReq(req);
    }

    /**
     * Fetches pay parameters for orderNum from the wenzhen service, then sends them to WeChat. The
     * dialog stays up until one of the subscriber callbacks runs.
     */
    public static void pay(Context context, String orderNum) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(Configuration.INSTANCE.getWxPayAppId());
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "请安装微信后,再进行操作!");
            return;
        }
        // Each of the three callbacks dismisses this dialog only if it is still showing, so an
        // early dismissal does not cause a second dismiss.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        RetrofitManager.create(PayRepository.class, APIConfig.getInstance().getWenZhenBaseUrl())
                .getWXPayInfo(orderNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<WXPayInfo>() {

                    @Override
                    protected void onNetError(Throwable e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Only timeouts and refused connections get a toast. Any other network
                        // error is only logged, so the user just sees the dialog close.
                        if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                            ToastUtil.showToast(context, "网络连接失败,请检查网络状态是否可用并重试");
                        } else {
                            // A null cause is concatenated as the text "null" in front of the
                            // message.
                            LogUtil.e("onNetError", e.getCause() + e.getMessage());
                        }
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A null error info gives a generic failure toast. A non-null one with an
                        // empty message closes the dialog silently.
                        if (errorInfo == null) {
                            ToastUtil.showToast(context, "操作失败");
                            return;
                        }
                        if (!TextUtils.isEmpty(errorInfo.getMessage())) {
                            ToastUtil.showToast(context, errorInfo.getMessage());
                        }
                    }

                    @Override
                    public void onNext(WXPayInfo wxPay) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Field-by-field copy of the fetched pay info. It matches the one in the
                        // first overload.
                        PayReq req = new PayReq();
                        req.appId = wxPay.getAppId();
                        req.partnerId = wxPay.getPartnerId();
                        req.prepayId = wxPay.getPrepayId();
                        req.packageValue = wxPay.getPackAge();
                        req.nonceStr = wxPay.getNoncestr();
                        req.timeStamp = wxPay.getTimestamp();
                        req.sign = wxPay.getSign();
                        // WeChat hands this back in PayResp.extData: the order the result is for.
                        req.extData = orderNum;
                        msgApi.sendReq(req);
                    }


                });
    }

    /**
     * Same flow as the order-number overload, but it uses the huizhen base URL and
     * getHuizhenWXPayInfo. The request it sends sets no extData, so the result does not carry
     * orderId back.
     */
    public static void huizhenPay(Context context, String orderId) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(Configuration.INSTANCE.getWxPayAppId());
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "请安装微信后,再进行操作!");
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading");
        progressDialog.show();

        RetrofitManager.create(PayRepository.class, APIConfig.getInstance().getHuiZhenBaseUrl())
                .getHuizhenWXPayInfo(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<WXPayInfo>() {

                    @Override
                    protected void onNetError(Throwable e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                            ToastUtil.showToast(context, "网络连接失败,请检查网络状态是否可用并重试");
                        } else {
                            LogUtil.e("onNetError", e.getCause() + e.getMessage());
                        }
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (errorInfo == null) {
                            ToastUtil.showToast(context, "操作失败");
                            return;
                        }
                        if (!TextUtils.isEmpty(errorInfo.getMessage())) {
                            ToastUtil.showToast(context, errorInfo.getMessage());
                        }
                    }

                    @Override
                    public void onNext(WXPayInfo wxPay) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        PayReq req = new PayReq();
                        req.appId = wxPay.getAppId();
                        req.partnerId = wxPay.getPartnerId();
                        req.prepayId = wxPay.getPrepayId();
                        req.packageValue = wxPay.getPackAge();
                        req.nonceStr = wxPay.getNoncestr();
                        req.timeStamp = wxPay.getTimestamp();
                        req.sign = wxPay.getSign();
                        msgApi.sendReq(req);
                    }

                });
    }
}
