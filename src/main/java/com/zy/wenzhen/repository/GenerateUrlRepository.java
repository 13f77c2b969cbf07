/*
 * Retrofit service with two POST endpoints, each sending a string map as the request body through
 * the configured converter and returning a ResultUrl.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.ResultUrl;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface GenerateUrlRepository {
    @POST("front/homepage/generateFamilyPlanUrl")
    Observable<ResultUrl> generateFamilyPlanUrl(@Body Map<String, String> body);
    @POST("front/fuyou/generateUrl")
    Observable<ResultUrl> generateChildHealthManualUrl(@Body Map<String, String> body);
}
