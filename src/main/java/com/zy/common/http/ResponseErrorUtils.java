package com.zy.common.http;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

/**
 * Reads the JSON error body of a failed request.
 */
public class ResponseErrorUtils {
    private static final Gson GSON = new Gson();

    /**
     * Returns null when there is no body or it is not a JSON object of that shape.
     */
    public static <T> T errorUtils(ResponseBody errorBody, Class<T> type) {
        if (errorBody == null) {
            return null;
        }
        try {
            return GSON.fromJson(errorBody.string(), type);
        } catch (Exception e) {
            return null;
        } finally {
            errorBody.close();
        }
    }
}
