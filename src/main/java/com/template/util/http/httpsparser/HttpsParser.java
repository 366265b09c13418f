/*
 * Rewrites a URL's scheme between http and https using a shared per-host switch table. getHost
 * pulls the host out of an http(s) URL, needsConvert looks that host up in the static hostMap and
 * falls back to the "force" entry, and the two convert methods swap the first scheme prefix when
 * the switch is on. hostMap stays null until getHostMap is first called, so no URL is rewritten
 * until callers fill the table through that method.
 */
package com.template.util.http.httpsparser;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class HttpsParser {

    private static final String HTTP = "http:";
    private static final String HTTPS = "https:";
    private static final String FORCE = "force";

    /**
     * Returns null for null or non-http input. If the URI parses but has no host, or parsing
     * throws, the whole URL is returned in place of a host.
     */
    public static String getHost(String url){
        if(url != null && url.startsWith("http")) {
            try {
                URI uri = new URI(url);
                if(uri.getHost() != null){
                    return uri.getHost();
                } else {
                    return url;
                }
            } catch (Throwable throwable) {
                return url;
            }
        }
        return null;
    }

    /**
     * Only a value of exactly 1 turns conversion on. A listed host with any other value is not
     * converted even when "force" is 1, because the force entry is read only for hosts absent from
     * the map.
     */
    public static boolean needsConvert(String host){
        boolean result = false;
        if(hostMap != null && hostMap.size()>0){
            if(hostMap.containsKey(host)){
                if(hostMap.get(host)==1){
                    result = true;
                }
            } else {
                if(hostMap.containsKey(FORCE)){
                    if(hostMap.get(FORCE)==1){
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    public static String convertToHttps(String url){
        if (url == null || url.isEmpty() || !url.startsWith(HTTP)) {
            return url;
        }
        String host = getHost(url);
        if(host == null || host.isEmpty() || host.startsWith(HTTPS)){
            return url;
        }
        if(needsConvert(host)){
            url = url.replaceFirst(HTTP, HTTPS);
        }
        return url;
    }

    public static String convertToHttp(String url){
        if (url == null || url.isEmpty() || !url.startsWith(HTTPS)) {
            return url;
        }
        String host = getHost(url);
        if(host == null || host.isEmpty() || host.startsWith(HTTP)){
            return url;
        }
        if(needsConvert(host)){
            url = url.replaceFirst(HTTPS, HTTP);
        }
        return url;
    }

    /**
     * Shared by every caller of this class. ConcurrentHashMap rejects null keys and values.
     */
    private static ConcurrentMap<String, Integer> hostMap;

    public static Map<String, Integer> getHostMap(){
        if(hostMap == null){
            hostMap = new ConcurrentHashMap<>();
        }
        return hostMap;
    }

}
