/*
 * Retrofit endpoints for deposit-backed transfer orders: app payment parameters from WeChat or
 * Alipay, paged order and transfer lists, preview pictures, offered payment types and refund
 * requests. Each call returns an RxJava 1 Observable of the parsed response, and the orderNo path
 * segment ties the payment, pay-type and refund calls to one order.
 */
package com.zy.zhuanzhen.repository;

import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.WXPayInfo;
import com.zy.zhuanzhen.domain.PayType;
import com.zy.zhuanzhen.domain.TransferPic;
import com.zy.zhuanzhen.domain.TransferTreatmentList;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface TransferOrderRepository {

    @POST("api/v3/bondWxAppPay/{orderNo}/app")
    Observable<WXPayInfo> getWxPayInfo(@Path("orderNo") String orderNo);

    @POST("api/v3/bondAliAppPay/{orderNo}/app")
    Observable<AliPay> getAliPayInfo(@Path("orderNo") String orderNo);

    @GET("api/v1/patient/transfer/in/orders")
    Observable<TransferTreatmentList> getDepositOrders(@Query("pageIndex") int pageIndex,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("payStatus") int payStatus);

    @GET("api/v1/patient/transfer/in/trlist")
    Observable<TransferTreatmentList> getTransfer(@Query("pageIndex") int pageIndex,
                                                  @Query("pageSize") int pageSize,
                                                  @Query("payStatus") int payStatus,
                                                  @Query("isHistory") int isHistory);

    /**
     * Same path and query parameters as getTransfer, so the two differ only in the isHistory value
     * the caller passes.
     */
    @GET("api/v1/patient/transfer/in/trlist")
    Observable<TransferTreatmentList> getHistoryTransfer(@Query("pageIndex") int pageIndex,
                                                         @Query("pageSize") int pageSize,
                                                         @Query("payStatus") int payStatus,
                                                         @Query("isHistory") int isHistory);

    @GET
    Observable<TransferPic> getTransferPic(@Url String url);

    @GET("api/v1/transfer/previewPdfApp/details/{id}")
    Observable<TransferPic> getTransferPic(@Path("id") int id);

    @GET("api/v3/bondPay/{orderNo}/payType")
    Observable<List<PayType>> getPayType(@Path("orderNo") String orderNo);

    /**
     * Void discards any response body, so subscribers learn the outcome only from completion or
     * error.
     */
    @POST("api/v3/bondPay/{orderNo}/applyRefund")
    Observable<Void> applyForRefund(@Path("orderNo") String orderNo);
}
