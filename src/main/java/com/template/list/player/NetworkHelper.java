package com.template.list.player;

import com.template.util.NetworkUtils;
import com.template.util.RuntimeContext;

/**
 * Network state for the feed player: -1 without a usable network, else the NetworkUtils type
 * (wifi or the mobile generation).
 */
public class NetworkHelper {

    public static int getNetWorkType() {
        int type = NetworkUtils.getNetworkType(RuntimeContext.getApplicationContext());
        return type == NetworkUtils.NET_INVALID ? -1 : type;
    }
}
