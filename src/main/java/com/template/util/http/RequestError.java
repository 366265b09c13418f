/*
 * Checked exception for failed requests that may hold the ResponseData which caused it, plus an
 * extendMsg map of extra details. The four key constants name the map entries that toString prints
 * after the base exception text.
 */
package com.template.util.http;

import java.util.HashMap;
import java.util.Map;

public class RequestError extends Exception {
    public final static String localIP="localIP";
    public final static String localDNS="localDNS";
    public final static String serverIP="serverIP";
    public final static String requestUrl="requestUrl";

    /**
     * 用于存储扩展消息内容。如 localIP，serverIP，requestUrl等一些基础信息
     */
    public Map<String, Object> extendMsg=new HashMap<>();
    /**
     * Response that triggered this error, if applicable.
     */
    public final ResponseData responseData;

    public RequestError() {
        this.responseData=null;
    }

    /**
     * Only constructor that sets responseData; every other one leaves it null, so callers must
     * null-check before reading the status or headers.
     */
    public RequestError(ResponseData response) {
        this.responseData=response;
    }

    public RequestError(String message) {
        super(message);
        this.responseData=null;
    }

    public RequestError(String message,final Throwable e) {
        super(message,e);
        this.responseData=null;
    }

    public RequestError(final Throwable e) {
        super(e);
        this.responseData=null;
    }

    /**
     * A key absent from extendMsg reads as null and is appended as the text null, so the output
     * keeps its shape even when nothing was recorded.
     */
    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        sb.append("error:");
        sb.append(super.toString());
        sb.append(" ");
        sb.append("localIP:");
        sb.append(extendMsg.get(localIP));
        sb.append(" ");
        sb.append("localDNS:");
        sb.append(extendMsg.get(localDNS));
        sb.append(" ");
        sb.append("serverIP:");
        sb.append(extendMsg.get(serverIP));
        sb.append(" ");
        sb.append("requestUrl");
        sb.append(extendMsg.get(requestUrl));
        sb.append(" ");
        return sb.toString();
    }
}
