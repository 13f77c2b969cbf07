/*
 * Queries a payment result with a GET request that sends each entry of the caller's map as a
 * request header.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.H5PayResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

import rx.Observable;

public interface H5PayRepository {
    @GET("api/payrouter/querypay")
    Observable<H5PayResult> h5PayResult(@HeaderMap Map<String, Object> headers);
}
