package com.template.util.http;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

import java.util.Map;

/**
 * Reads the charset and the cache rules (Date, Cache-Control, Expires, ETag) of a response.
 */
public class HttpHeaderParser {

    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * The charset of the Content-Type header, UTF-8 when it names none.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    public static Cache.Entry parseCacheHeaders(ResponseData response, Request request) {
        return parseCacheHeaders(response, request.getCacheController(), request);
    }

    /**
     * The cache entry for the response, or null when the server forbids caching; a controller
     * gets the last word (and an entry even then).
     */
    public static Cache.Entry parseCacheHeaders(ResponseData response, CacheController controller, Request request) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = parseDate(headers.get("Date"));
        long serverExpires = parseDate(headers.get("Expires"));
        long maxAge = 0;
        boolean hasCacheControl = false;
        boolean noCache = false;
        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            hasCacheControl = true;
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    noCache = true;
                } else if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException e) {
                        // unreadable: no max-age
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    maxAge = 0;
                }
            }
        }
        long softExpire = 0;
        boolean hasFreshness = true;
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && serverExpires >= serverDate) {
            softExpire = now + (serverExpires - serverDate);
        } else {
            hasFreshness = false;
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        // With no freshness rule the entry is stale at once; a controller that extends only its
        // ttl (UseCacheFirstCacheController) then keeps answering from it without a refresh.
        entry.softTtl = hasFreshness ? softExpire : Long.MAX_VALUE;
        entry.ttl = softExpire;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        if (controller != null) {
            return controller.onIntercept(request, entry);
        }
        return noCache ? null : entry;
    }

    private static long parseDate(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return DateUtils.parseDate(date).getTime();
        } catch (DateParseException e) {
            return 0;
        }
    }
}
