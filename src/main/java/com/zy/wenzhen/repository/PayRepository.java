/*
 * Retrofit service for payments keyed by order id: a zeroPay call, fetching WeChat and Alipay
 * payment parameters from two path families each, and querying each provider's payment result.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.FreePay;
import com.zy.wenzhen.domain.WXPayInfo;
import com.zy.wenzhen.domain.WXPayResult;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface PayRepository {
    @POST("api/patient/v1/patientPayInfo/{orderId}/zeroPay")
    Observable<FreePay> freePay(@Path(value = "orderId") String orderId);

    @POST("api/v1/patient/WXAppPay/{orderId}")
    Observable<WXPayInfo> getHuizhenWXPayInfo(@Path(value = "orderId") String orderId);

    @POST("api/v1/patient/AliAppPay/{orderId}")
    Observable<AliPay> getHuizhenPayInfo(@Path(value = "orderId") String orderId);

    @POST("api/v1/WxPay/{orderId}")
    Observable<WXPayInfo> getWXPayInfo(@Path(value = "orderId") String orderId);

    /**
     * Unlike the matching WeChat info request, which is a POST, this Alipay request uses GET.
     */
    @GET("api/v1/AliPayV2/{orderId}")
    Observable<AliPay> getPayInfo(@Path(value = "orderId") String orderId);

    @GET("api/v1/patient/AliAppPay/{orderId}/orderPayResult")
    Observable<Void> aliPayHuizhenResult(@Path(value = "orderId") String orderId);

    /**
     * Both WeChat result queries map to WXPayResult, while both Alipay result calls return Void.
     */
    @GET ("api/v1/patient/WXAppPay/queryOrderStatus/{orderId}")
    Observable<WXPayResult> wxHuizhenPayResult(@Path(value = "orderId") String orderId);
    
    /**
     * Takes no order id, and Retrofit posts with an empty body because no body parameter is
     * declared.
     */
    @POST("api/v1/AliPayNotify")
    Observable<Void> aliPayResult();

    @GET ("api/v1/queryOrderStatus/{orderId}")
    Observable<WXPayResult> wxPayResult(@Path(value = "orderId") String orderId);
}
