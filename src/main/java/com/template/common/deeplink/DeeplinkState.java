/*
 * Holds deferred deep link status for the whole process in a lazily created singleton with plain
 * getters and setters. DeeplinkIntentParser.handleIntent reads the pending and handled flags, the
 * deferred URI and its source, and sets the handled flag so the deferred link is used at most
 * once. The pending flag, URI and source must therefore be set through their setters before
 * handleIntent runs for the fallback to fire.
 */
package com.template.common.deeplink;

import android.net.Uri;

/**
 * 获取Deep link 内容时的状态
 */
public class DeeplinkState {

    private static DeeplinkState instance;

    /**
     * Once true, handleIntent stops falling back to deferredUri, whatever pendingFlag holds.
     */
    private boolean handledFlag;
    private boolean reportedFlag;
    /**
     * Must be true for handleIntent to consider deferredUri at all.
     */
    private boolean pendingFlag;
    private Uri deferredUri;
    private long timestamp;
    private Uri fallbackUri;
    /**
     * Passed to handleUri for a deferred link; 0 suppresses the open report.
     */
    private int source;
    private boolean mainActivityCreated;

    public static DeeplinkState getInstance() {
        if (instance == null) {
            instance = new DeeplinkState();
        }
        return instance;
    }

    public boolean isMainActivityCreated() {
        return mainActivityCreated;
    }

    public void setIsMainActivityCreated(boolean mainActivityCreated) {
        this.mainActivityCreated = mainActivityCreated;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public Uri getDeferredUri() {
        return deferredUri;
    }

    public void setDeferredUri(Uri deferredUri) {
        this.deferredUri = deferredUri;
    }

    public void setFallbackUri(Uri fallbackUri) {
        this.fallbackUri = fallbackUri;
    }

    public boolean isPendingFlag() {
        return pendingFlag;
    }

    public boolean isHandledFlag() {
        return handledFlag;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    public void setHandledFlag(boolean handledFlag) {
        this.handledFlag = handledFlag;
    }

    public void setReportedFlag(boolean reportedFlag) {
        this.reportedFlag = reportedFlag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
