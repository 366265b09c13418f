/*
 * Holds the static values that decide which incoming URIs count as app deep links, share links or
 * short links, plus a host test that the deep link check pairs with a scheme check.
 */
package com.template.common.deeplink;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * Deeplink配置
 */
public class DeeplinkConfig {

    public static List<String> schemes = Arrays.asList("samplelite", "sample", "lite");

    public static String HOST = "jump";
    public static String playStoreHost = "play.google.com";
    public static String shareScheme = "sampleshare";
    public static String shareHost = "jump";

    /**
     * 短链配置
     */
    public static String shareDomain = "share.example";
    /**
     * isApplink matches this host and its subdomains.
     */
    public static String shortLinkDomain = "short.example";

    //这里固定了短链的域名
    public static String shortLinkPattern = "^((http://)|(https://))?(b|n|i|u|t)\\.short\\.example";

    /**
     * Only the host is compared, by exact, case-sensitive equals against HOST or playStoreHost, so
     * "JUMP" fails; a URI without a host yields false.
     */
    public static boolean isDeeplinkHost(Uri uri){
        String schemeHost = uri.getHost();
        return schemeHost != null && (schemeHost.equals(HOST) || schemeHost.equals(playStoreHost));
    }
}
