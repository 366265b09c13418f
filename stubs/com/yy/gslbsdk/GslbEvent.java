// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: called members
// only. Its DNS servers can't be had, so it resolves through the system resolver
// (InetAddress) and keeps the answers in an in-memory cache for cacheMaxExpired seconds.
package com.yy.gslbsdk;

public class GslbEvent {
    public static final GslbEvent INSTANCE = new GslbEvent();

    private volatile GslbEventMessager messager;

    public interface GslbEventMessager {
        void onMessage(String event);
    }

    public void setMessager(GslbEventMessager messager) {
        this.messager = messager;
    }

    public void onMessage(String event) {
        GslbEventMessager m = messager;
        if (m != null) m.onMessage(event);
    }
}
