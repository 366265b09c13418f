/*
 * Builds a Basic proxy credential from a plain user name and password: "Basic " followed by the
 * Base64 of "user:pass", encoded with flag 2 (NO_WRAP, no line breaks). The value is computed once
 * in the constructor. It is then offered either as an HTTP header map or as one raw header line
 * for a TCP stream.
 */
package com.template.util.proxy;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public class UnicomAuthInfo extends AuthInfo {
    private static final String AUTH_VALUE = "Basic %s";
    private static final String HTTP_AUTH_KEY = "Proxy-Authorization";
    private static final String TCP_AUTH = "Proxy-Authorization: %s";
    private String mAuthValue;

    public UnicomAuthInfo(String userName, String passWord) {
        super(userName, passWord);
        this.mAuthValue = String.format(AUTH_VALUE, new Object[]{Base64.encodeToString((this.username + ":" + this.password).getBytes(), 2)});
    }

    /**
     * Gives "Proxy-Authorization: Basic <value>" with no line terminator, so the caller must add
     * one.
     */
    public String getTcpProxyAuthInfo() {
        return String.format(TCP_AUTH, new Object[]{this.mAuthValue});
    }

    /**
     * Returns a new map on each call, with the value under "Proxy-Authorization".
     */
    public Map<String, String> getHttpProxyAuthInfo() {
        Map<String, String> headers = new HashMap();
        headers.put(HTTP_AUTH_KEY, this.mAuthValue);
        return headers;
    }
}
