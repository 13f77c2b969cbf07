/*
 * Uploads images as a multipart POST with one part per map entry, while the treatment id and the
 * type travel as query parameters on the same request.
 */
package com.zy.wenzhen.repository;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

public interface PhotoRepository {

    @Multipart
    @POST("api/v1/checkReport/uploadImg")
    Observable<Void> uploadImage(@PartMap Map<String, RequestBody> map,
                                 @Query(value = "treatmentId") int treatmentId,
                                 @Query(value = "type") String type);
}
