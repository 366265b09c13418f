/*
 * Message describing a network change: the previous and current network type, a connection state
 * and an order value. Types use ConnectivityManager TYPE_ values or UNKNOWN, and state uses the
 * constants below. Each predicate reads only these fields, so an event's answers stay fixed unless
 * its public fields are changed.
 */
package com.template.util.share;

import android.net.ConnectivityManager;

import tv.athena.core.sly.SlyMessage;

public class NetWorkEvent implements SlyMessage {

    /**
     * Used both as a state and as a network type.
     */
    public static final int UNKNOWN = -1;
    public static final int CONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int DISCONNECTED = 2;

    public int preNetWorkType;
    public int netWorkType;
    public int state;
    public int order;

    public int getOrder() {
        return order;
    }

    /**
     * True only on a change into mobile: WIFI to MOBILE gives true, MOBILE to MOBILE gives false.
     */
    public boolean isToMobile() {
        return preNetWorkType != ConnectivityManager.TYPE_MOBILE && netWorkType == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isToWifi() {
        return preNetWorkType != ConnectivityManager.TYPE_WIFI && netWorkType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Needs CONNECTED together with a WIFI or MOBILE type; any other type is unavailable even when
     * connected.
     */
    public boolean isAvailable() {
        return state == CONNECTED && (netWorkType == ConnectivityManager.TYPE_WIFI || netWorkType == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Both fields must be UNKNOWN; a DISCONNECTED state makes this false.
     */
    public boolean isToError() {
        return state == UNKNOWN && netWorkType == UNKNOWN;
    }

    public boolean isToDisConnect() {
        return state == DISCONNECTED && netWorkType == UNKNOWN;
    }

    public boolean isWifi() {
        return netWorkType == ConnectivityManager.TYPE_WIFI;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("NetWorkEvent{");
        builder.append("preNetWorkType=")
                .append(preNetWorkType)
                .append(", netWorkType=")
                .append(netWorkType)
                .append(", state=")
                .append(state)
                .append(", order=")
                .append(order)
                .append(", isToMobile=")
                .append(isToMobile())
                .append(", isToWifi=")
                .append(isToWifi())
                .append(", isToError=")
                .append(isToError())
                .append(", isToDisConnect=")
                .append(isToDisConnect())
        .append("}");

        return builder.toString();
    }
}
