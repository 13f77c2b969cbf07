/*
 * Fetches icon theme data for a screen density, and downloads a file from a URL given on each
 * call, which replaces the annotated path, streaming the body instead of buffering it.
 */
package com.zy.wenzhen.repository;

import com.zy.wenzhen.domain.Theme;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ThemeRepository {

    @GET("demo/icons")
    Observable<Theme> getTheme(
            @Query(value = "densityDpi") int densityDpi
    );

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
