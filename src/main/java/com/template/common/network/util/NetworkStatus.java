/*
 * Answers whether the network is usable, based on the connection type code from NetworkUtil.
 */
package com.template.common.network.util;

import com.template.util.NetworkUtil;

public class NetworkStatus {

    private static boolean sDebug = false;

    public static boolean isNetworkAvailable() {
        int netWorkType = NetworkUtil.getNetWorkType();
        // Type codes -1 and 5 both count as unavailable, and any other code counts as available.
        return netWorkType != -1 && netWorkType != 5;
    }

    private static boolean mReady = false;

}
