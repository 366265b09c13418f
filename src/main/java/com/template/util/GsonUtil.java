/*
 * Holds one static Gson, which is thread-safe, and routes string, Type and file parsing and
 * serialization through it.
 */
package com.template.util;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

/**
 * The app's shared Gson.
 */
public class GsonUtil {

    public static final Gson DEFAULT = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return DEFAULT.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return DEFAULT.fromJson(json, type);
    }

    /**
     * Reads the JSON file at path as type.
     */
    public static <T> T fromJsonFile(String path, Type type) throws IOException {
        // Decodes as UTF-8 explicitly; a missing file throws FileNotFoundException to the caller
        // before any reader exists.
        Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
        try {
            return DEFAULT.fromJson(reader, type);
        } finally {
            // Closing the reader also closes the file stream beneath it.
            reader.close();
        }
    }

    public static String toJson(Object object) {
        return DEFAULT.toJson(object);
    }
}
