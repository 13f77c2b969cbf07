/*
 * Wraps Gson to map JSON text onto a given class. parseJsonWithGson maps a whole object, while
 * parseJsonArrayWithGson maps each array element separately and keeps element order in the list.
 */
package com.zy.wenzhen.utils.iflytekUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    public static <T> T parseJsonWithGson(String jsonData, Class<T> type) {
        Gson gson = new Gson();
        T result = gson.fromJson(jsonData, type);
        return result;
    }

    public static <T> List<T> parseJsonArrayWithGson(String jsonData, Class<T> type) {
        Gson gson = new Gson();
        List<T> result = new ArrayList<>();
        // getAsJsonArray throws IllegalStateException when the top-level value is not an array,
        // such as a single object.
        JsonArray array = new JsonParser().parse(jsonData).getAsJsonArray();
        for (JsonElement element : array) {
            T t = new Gson().fromJson(element, type);
            result.add(t);
        }
        return result;
    }
}
