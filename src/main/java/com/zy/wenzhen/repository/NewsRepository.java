/*
 * Retrofit service for health news: a paged list, headlines with lecture hall content for a city
 * and information type, and posting a read log entry.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.HealthHeadline;
import com.zy.wenzhen.domain.HealthNewsPage;
import com.zy.wenzhen.domain.ReadLog;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface NewsRepository {
    /**
     * The parameters are boxed Integers, so any left null is omitted from the query string; for
     * example, a null uid requests only pageIndex and pageSize.
     */
    @GET("front/sys/healthList")
    Observable<HealthNewsPage> getHealthNews(
            @Query(value = "pageIndex") Integer pageIndex,
            @Query(value = "pageSize") Integer pageSize,
            @Query(value = "uid") Integer uid
    );

    @GET("front/homepage/healthHeadLinesAndLectureHall")
    Observable<HealthHeadline> getHealthHeadLinesAndLectureHall(
            @Query(value = "cityid") Integer cityid, @Query(value = "informationtype") Integer informationtype);

    @POST("front/readlog/readLogRecords")
    Observable<Void> readLogRecords(@Body ReadLog readLog);

}
