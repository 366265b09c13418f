/*
 * Reports the device's network state and first non-loopback IPv4 address. Every network check goes
 * through activeNetwork, which yields null on any failure, so each public method treats "no info"
 * as offline or NET_INVALID rather than throwing. getNetworkType maps the active connection to one
 * of the NET_ constants, and getIpDnsInfo scans the network interfaces into an IpDnsInfo whose ip
 * stays "" when none is found.
 */
package com.template.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * The device's network state.
 */
public class NetworkUtils {

    public static final int NET_INVALID = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;

    /**
     * Returns null for a null context, a missing ConnectivityManager or any exception from the
     * lookup, so callers need only one null check.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Being available does not mean being connected; isNetworkStrictlyAvailable also requires
        // isConnected.
        return info != null && info.isAvailable();
    }

    /**
     * Available and connected as well.
     */
    public static boolean isNetworkStrictlyAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiActive(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * NET_INVALID, NET_WIFI, or the mobile generation NET_2G, NET_3G, NET_4G.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An unavailable network counts as invalid even when it is WiFi.
        if (info == null || !info.isAvailable()) {
            return NET_INVALID;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // Any connection that is not WiFi is graded by its subtype, and any subtype not listed,
        // unknown included, counts as NET_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_4G;
            default:
                return NET_3G;
        }
    }

    /**
     * The device's first IPv4 address that is not loopback.
     */
    public static IpDnsInfo getIpDnsInfo() {
        IpDnsInfo info = new IpDnsInfo();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // The ip.length() test ends the outer loop after the first interface that gave an
            // address, because the break only leaves the inner loop.
            while (interfaces != null && interfaces.hasMoreElements() && info.ip.length() == 0) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are skipped even when they are the only ones present.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        info.ip = address.getHostAddress();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // no address: ip stays ""
        }
        return info;
    }

    public static class IpDnsInfo {
        /**
         * Starts as "", so getIp never returns null.
         */
        private String ip = "";

        public String getIp() {
            return ip;
        }
    }
}
