/*
 * Retrofit service for the user's messages. Four paged list calls differ only in their path and
 * all map to Message, and one unpaged call returns a list of MessageInfo.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.Message;
import com.zy.wenzhen.domain.MessageInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface MessageRepository {

    /**
     * pageIndex and pageSize are sent as query parameters, and the three paged calls below take
     * the same pair.
     */
    @GET("api/patient/v1/message/systemmessagedetial")
    Observable<Message> getSystemMessages(
            @Query(value = "pageIndex") int pageIndex,
            @Query(value = "pageSize") int pageSize
    );

    @GET("api/patient/v1/message/orderMessages")
    Observable<Message> getOrderMessages(
            @Query(value = "pageIndex") int pageIndex,
            @Query(value = "pageSize") int pageSize
    );

    @GET("api/patient/v1/message/auditMessages")
    Observable<Message> getExamineMessages(
            @Query(value = "pageIndex") int pageIndex,
            @Query(value = "pageSize") int pageSize
    );

    @GET("api/patient/v1/message/healthyMessages")
    Observable<Message> getHealthyMessages(
            @Query(value = "pageIndex") int pageIndex,
            @Query(value = "pageSize") int pageSize
    );

    /**
     * Sends no parameters and returns a plain list rather than a paged Message.
     */
    @GET("api/patient/v1/message/getFirstMessages")
    Observable<List<MessageInfo>> getMessageInfo();
}
