/*
 * Decides whether a URL string should go through host-to-IP conversion, using a switch plus black
 * and white host sets guarded by their own monitors. It also provides the conversion step, which
 * returns its input unchanged.
 */
package com.template.util.http.dnsparser;

import java.util.ArrayList;
import java.util.HashSet;

public class DnsParser {

    private static String TAG = "DnsParser";

    //是否开启dns预解析按钮，默认为开启
    private static volatile boolean sDnsSwitch = true;

    //白名单列表，dns解析关闭时，包含列表中host的url需要转换
    private final static HashSet<String> sWhiteHostSet = new HashSet<>();
    //黑名单列表，在该列表中的url不会进行域名解析
    private final static HashSet<String> sBlackHostSet = new HashSet<>();

    //需要DNS解析的域名列表
    private final static HashSet<String> sNeedConvertHostSet = new HashSet<>();

    private static volatile boolean sInit = false;

    private static volatile boolean sRunningInit = false;

    /**
     * The set is replaced only when the list is non-empty; a null or empty list leaves the old
     * entries in place.
     */
    private static void fillWhiteHostList(ArrayList<String> list) {
        if (list != null && list.size() > 0) {
            synchronized (sWhiteHostSet) {
                sWhiteHostSet.clear();
                sWhiteHostSet.addAll(list);
            }
        }
    }

    private static void fillBlackHostList(ArrayList<String> list) {
        if (list != null && list.size() > 0) {
            synchronized (sBlackHostSet) {
                sBlackHostSet.clear();
                sBlackHostSet.addAll(list);
            }
        }
    }

    //判断是否需要将url转换为IP
    public static boolean needsConvertOnly(String url) {

        // Null or empty strings never need conversion.
        if (url == null || url.isEmpty()) {
            return false;
        }

        // The black set is checked by exact equality with the whole string, so only an identical
        // entry blocks it, and a match wins over both later branches.
        synchronized (sBlackHostSet) {
            if (sBlackHostSet.contains(url)) {
                return false;
            }
        }

        // With the switch off, any white-set host found as a substring of the url qualifies. With
        // the switch on, the white set is not consulted and only strings isNotIP rejects as IP
        // addresses need conversion.
        if (!sDnsSwitch) { //如果dns解析关闭，则进行白名单处理
            synchronized (sWhiteHostSet) {
                for (String host : sWhiteHostSet) {
                    if (url.indexOf(host) != -1) {
                        return true;
                    }
                }
            }
        } else if (isNotIP(url)) { //如果域名不是IP，进行域名解析
            return true;
        }

        return false;
    }

    /**
     * 简单的判断字符串是否为Ip地址
     */
    private static boolean isNotIP(String address) {
        boolean numeric = true;
        if (address.length() < 7 || address.length() > 15 || "".equals(address)) {
            return true;
        }
        for (int i = 0; i < address.length(); i++) {
            if ((address.charAt(i) == '.') || Character.isDigit(address.charAt(i))) {
                continue;
            } else {
                numeric = false;
                break;
            }
        }
        return !numeric;
    }


    /**
     * 目前不做转换，直接返回传入的url
     */
    public static String hostConvertToIP(String url) {
        return url;
    }
}
