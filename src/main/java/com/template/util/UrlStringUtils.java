package com.template.util;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Query parameters and file names taken from URLs.
 */
public class UrlStringUtils {

    /**
     * The query parameters of a URL (the part after the first '?', up to a '#'), each value
     * URL-decoded; a parameter without '=' maps to "". Later duplicates win.
     */
    public static Map<String, String> urlrequest(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    public static Map<String, String> getUrlParams(String url) {
        return urlrequest(url);
    }

    /** The last path segment without its extension: "/a/b/face.png" gives "face". */
    public static String getNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        String name = query >= 0 ? url.substring(0, query) : url;
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
