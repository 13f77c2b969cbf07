/*
 * Builds Retrofit service proxies whose requests carry the account token, a fixed hospital id, the
 * client channel, an optional APIType flag and the user's city as headers. Static fields hold the
 * last base URL, token and flag. When any of these changes, RetrofitUtils.resetRetrofit is called
 * before an instance is requested. init must run before any create call, because each build reads
 * the token and the city through the stored context.
 */
package com.zy.wenzhen.repository;

import android.content.Context;
import android.text.TextUtils;

import com.zy.common.Configuration;
import com.zy.common.http.RetrofitUtils;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.cache.LocationCache;
import com.zy.wenzhen.utils.APIConfig;

import java.util.HashMap;

import retrofit2.Retrofit;

public class RetrofitManager {
    private final static String BASE_URL = APIConfig.getInstance().getWenZhenBaseUrl();
    private final static String HOSPITAL_ID = "XJ";
    private static Context mContext;
    private static String globalBaseUrl = "";
    private static String token = "";
    private static boolean sIsNeedApiType;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    private static Retrofit createRetrofit(String wenzhenBaseUrl, boolean isNeedApiType) {
        // globalBaseUrl starts empty, so the first call with a non-empty base URL always triggers
        // a reset.
        if (!wenzhenBaseUrl.equals(globalBaseUrl)) {
            RetrofitUtils.resetRetrofit();
            globalBaseUrl = wenzhenBaseUrl;
        }

        // The token is read again from preferences on every create, so a changed stored token
        // reaches the Authorization header of the next service that is built.
        String newToken = getToken(mContext);
        if (!newToken.equals(token)) {
            RetrofitUtils.resetRetrofit();
            token = newToken;
        }

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        headers.put("hospitalId", HOSPITAL_ID);
        headers.put("client_channel", Configuration.INSTANCE.getClientChannel());
        if (isNeedApiType) {
            headers.put("APIType", String.valueOf(1));
        }
        String location = getLocation(mContext);
        if (!TextUtils.isEmpty(location)) {
            headers.put("city", location);
        }

        // The flag is compared with the previous call's value before being overwritten; for
        // example, create(service, url, false) after a plain create(service) causes one reset.
        if (sIsNeedApiType != isNeedApiType) {
            RetrofitUtils.resetRetrofit();
        }
        sIsNeedApiType = isNeedApiType;
        return RetrofitUtils.createRetrofit(globalBaseUrl, headers);
    }

    public static <T> T create(Class<T> service) {
        return createRetrofit(BASE_URL, true).create(service);
    }

    public static <T> T create(Class<T> service, String baseUrl) {
        return createRetrofit(baseUrl, true).create(service);
    }

    public static <T> T create(Class<T> service, String baseUrl, boolean isNeedApiType) {
        return createRetrofit(baseUrl,isNeedApiType).create(service);
    }

    private static String getToken(Context context) {
        return AccountCache.getTokenFromUserPreferences(context);
    }

    private static String getLocation(Context context) {
        Integer cityId = (Integer) LocationCache.getLocation(context).first;
        // A city id of 0 yields an empty string, which makes createRetrofit leave out the city
        // header; a city id of 12 becomes the header value 12.
        if (cityId == 0) {
            return "";
        }
        return String.valueOf(cityId);
    }
}
