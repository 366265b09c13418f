/*
 * Collects request parameters in two insertion-ordered maps, one holding a single value per key
 * and one holding a list per key, and serialises both into a UTF-8 URL-encoded query string. It
 * also carries an optional CacheController for the request.
 */
package com.template.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * RequestParam over ordered maps.
 */
public class DefaultRequestParam implements RequestParam {

    /**
     * Insertion order fixes the order of the parameter string.
     */
    protected final Map<String, String> mUrlParams = new LinkedHashMap<>();
    protected final Map<String, List<String>> mUrlParamsWithArray = new LinkedHashMap<>();
    protected CacheController mCacheController;

    public void put(String key, String value) {
        // Null keys or values are ignored, and a repeated key replaces the earlier value.
        if (key != null && value != null) {
            mUrlParams.put(key, value);
        }
    }

    /**
     * Unlike put, repeated keys keep every value.
     */
    public void add(String key, String value) {
        if (key != null && value != null) {
            List<String> values = mUrlParamsWithArray.get(key);
            if (values == null) {
                values = new ArrayList<>();
                mUrlParamsWithArray.put(key, values);
            }
            values.add(value);
        }
    }

    public void setCacheController(CacheController cacheController) {
        mCacheController = cacheController;
    }

    @Override
    public Map<String, String> getUrlParams() {
        return mUrlParams;
    }

    @Override
    public Map<String, List<String>> getUrlParamsWithArray() {
        return mUrlParamsWithArray;
    }

    @Override
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        // Single values come first, then the lists: put("a","1"), add("b","x"), add("b","y") gives
        // "a=1&b=x&b=y".
        for (Map.Entry<String, String> entry : mUrlParams.entrySet()) {
            append(sb, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, List<String>> entry : mUrlParamsWithArray.entrySet()) {
            for (String value : entry.getValue()) {
                append(sb, entry.getKey(), value);
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            // URLEncoder uses form encoding, so a space becomes "+".
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so this wraps a checked exception that
            // should not occur.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public CacheController getCacheController() {
        return mCacheController;
    }
}
