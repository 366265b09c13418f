// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; tokens and the bound account are kept in memory.
package com.yy.pushsvc.simplify;

import android.content.Context;

import org.json.JSONArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TokenStore {
    private static final TokenStore INSTANCE = new TokenStore();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private volatile long bindAccount;

    public static TokenStore getInstance() { return INSTANCE; }

    public void init(Context context) {}

    public long getBindAccount() { return bindAccount; }

    public void setBindAccount(long account) { bindAccount = account; }

    /** The token this device has at the push server: none, as no server is reachable. */
    public String getTokenID() { return ""; }

    public String getFcmToken() { return token("FCM"); }

    public String getSysToken() { return token("Xiaomi"); }

    public boolean getJiGuangPushSwitch() { return false; }

    public void dispatchToken(Context context, String type, String token) {
        if (token != null) tokens.put(type, token);
    }

    private String token(String type) {
        String token = tokens.get(type);
        return token == null ? "" : token;
    }

    public void uploadChannelReportStatistics(Context context, String channelType, long msgId, long pushId, int state, boolean unread) {}

    public void uploadNotificationShowReport(Context context, String channelType, long msgId, long pushId, boolean unread) {}

    /** Statistics waiting for the server: none are kept. */
    public JSONArray getUnReportedStasticsFromDb(Context context) { return null; }
}
