package com.template.webview.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import tv.athena.klog.api.KLog;

public class JsonUtils {

    public static Gson gson;

    static {
        gson = new GsonBuilder().disableHtmlEscaping()
                .create();
    }

    /**
     * This method never throws: any serialization error is logged and returns the text "{}".
     */
    public static String toJson(Object obj) {
        try {
            return gson.toJson(obj);
        } catch (Throwable t) {
            KLog.e("JsonParser", "zhangsan", t);
            return "{}";
        }
    }

    private static class NumberSerializer implements JsonSerializer<Number> {
        @Override
        public JsonElement serialize(Number src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }
    }

    static final class RawTypeToken extends com.google.gson.reflect.TypeToken {
    }
}
