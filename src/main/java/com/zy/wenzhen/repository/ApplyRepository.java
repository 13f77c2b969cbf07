/*
 * Retrofit endpoint that posts an application as a multipart form, one named part per map entry,
 * and returns an RxJava Observable.
 */
package com.zy.wenzhen.repository;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import rx.Observable;

public interface ApplyRepository {

    @Multipart
    @POST("api/patient/v1/signDoctor/OrderInfo")
    Observable<Void> submitApply(@PartMap Map<String, RequestBody> map);
}
