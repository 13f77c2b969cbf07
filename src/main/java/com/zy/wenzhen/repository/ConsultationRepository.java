/*
 * Retrofit service for consultations: paged, current and historical consultation lists, submitting
 * a consultation request, checking or cancelling an order by its id, and fetching chat history for
 * a treatment. Each method returns an RxJava Observable, which runs the request when subscribed.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.ConsultationApply;
import com.zy.wenzhen.domain.ConsultationList;
import com.zy.wenzhen.domain.NimChatMessageList;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ConsultationRepository {

    /**
     * Retrofit sends the status list as a repeated status query parameter, one per element, so
     * several statuses can be filtered in one call.
     */
    @GET("api/patient/v1/consult/consults")
    Observable<ConsultationList> getConsultationOrder(
            @Query(value = "pageIndex") int pageIndex,
            @Query(value = "pageSize") int pageSize,
            @Query(value = "status") ArrayList<Integer> types
    );

    /**
     * Although this is a POST, every field travels in the query string rather than in a body, and
     * Retrofit URL-encodes consultExplain.
     */
    @POST("api/patient/v1/consult/saveConsult")
    Observable<ConsultationApply> submitApply(@Query(value = "doctorId") int doctorId,
                                              @Query(value = "consultApplyType") int consultApplyType,
                                              @Query(value = "consultExplain") String consultExplain,
                                              @Query(value = "price") double price);

    @GET("api/patient/v1/consult/validConsults")
    Observable<ConsultationList> getCurrentConsultations();

    @GET("api/patient/v1/consult/historyConsults")
    Observable<ConsultationList> getHistoryConsultations(
            @Query(value = "pageIndex") int pageIndex,
            @Query(value = "pageSize") int pageSize
    );

    @GET("api/patient/v1/patientPayInfo/{orderId}/isEndconsultApply")
    Observable<Void> isConsultationActive(@Path(value = "orderId") String orderId);

    @GET("api/patient/v1/patientPayInfo/{orderId}/updateOrderStatus")
    Observable<Void> cancelOrder(@Path(value = "orderId") String orderId);


    /**
     * The treatment id fills the path segment, while getTime is passed as a query value.
     */
    @GET("api/v1/im/netease/chatrecord/{treatmentId}")
    Observable<NimChatMessageList> getHistoryMessages(@Path(value = "treatmentId") int treatmentId,
                                                      @Query(value = "getTime") long getTime);
}
