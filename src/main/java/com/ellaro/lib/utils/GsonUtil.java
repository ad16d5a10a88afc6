/*
 * Wraps one shared Gson for JSON-to-bean and map-to-JSON conversion; JSON keys must match field
 * names exactly.
 */
package com.ellaro.lib.utils;

import com.google.gson.Gson;

import java.util.Map;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String mapToJson(Map<?, ?> map) {
        return gson.toJson(map);
    }
}
