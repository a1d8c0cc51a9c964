/*
 * Wraps one static Gson used for all parsing and writing. Gson instances are thread-safe, so the
 * shared instance serves every caller.
 */
package com.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON through one shared Gson.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * A TypeToken carries generic types such as List<Item>, which a Class object cannot express.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
