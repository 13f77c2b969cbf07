/*
 * Retrofit service for checking app updates, with a deprecated call that sends only the version
 * code and a newer call that also sends the platform short name.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.Update;
import com.zy.wenzhen.domain.UpdateInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface UpdateRepository {

    @Deprecated
    @GET("api/v1/update/android")
    Observable<Update> getUpdateInfo(@Query(value = "versionCode") int versionCode);

    @GET("api/v2/clientUpdate/sys/app")
    Observable<UpdateInfo> getUpdateInfo(@Query("versionCode") int versionCode,
                                         @Query("platformShortName") String platformShortName);
}
