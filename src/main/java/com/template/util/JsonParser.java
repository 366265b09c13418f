package com.template.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.template.webview.json.JsonUtils;

import java.util.List;

/**
 * JSON through one shared Gson.
 */
public class JsonParser {
    private static final Gson GSON = new Gson();

    /**
     * The JSON array as a list of clazz; null for null or empty text. Malformed JSON throws
     * com.google.gson.JsonSyntaxException.
     */
    public static <T> List<T> parseJsonList(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /** Through JsonUtils: "{}" when the object can't be written. */
    public static String toJson(Object object) {
        return JsonUtils.toJson(object);
    }
}
