/*
 * Retrofit service for home screen data: app init info, banners, the city list, health tabs,
 * personalised service menus, and posting an AppMenu update.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.AppMenu;
import com.zy.wenzhen.domain.AppServiceMenu;
import com.zy.wenzhen.domain.HealthTab;
import com.zy.wenzhen.domain.HomeInfo;

import java.util.List;
import java.util.TreeMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface HomeInfoRepository {
    @Deprecated
    @GET("api/patient/v1/app/appInit")
    Observable<HomeInfo> getHomeInfo();

    /**
     * Overloads the deprecated no-argument call on the same path and adds platformShortName as a
     * query parameter.
     */
    @GET("api/patient/v1/app/appInit")
    Observable<HomeInfo> getHomeInfo(@Query(value = "platformShortName") String platformShortName);

    /**
     * areaId is a boxed Integer, so passing null makes Retrofit leave that parameter out of the
     * URL.
     */
    @GET("api/patient/v1/app/bxjk/banner")
    Observable<HomeInfo> getBanner(
            @Query(value = "areaId") Integer areaId,
            @Query(value = "platformShortName") String platformShortName,
            @Query(value = "spaceShortName") String spaceShortName
    );

    /**
     * The response is decoded into a TreeMap, so its entries are sorted by their integer keys.
     */
    @GET("areaInfo/cities")
    Observable<TreeMap<Integer, String>> getCities();

    @GET("front/sys/columnList")
    Observable<List<HealthTab>> getHealthTab();

    @GET("front/homepage/findPersonalisedMenus")
    Observable<List<AppServiceMenu>> getAppServiceMenus(@Query("cityId") Integer cityId);

    @POST("front/homepage/updateList")
    Observable<Void> updateList(@Body AppMenu menu);
}
