/*
 * Holds a fixed session id and app id. SessionPrimary and SessionFallback add nothing but their
 * type, so code can tell the two kinds apart by class.
 */
package io.fabric.sdk.android.services.common;

/**
 * Base class for a container that holds session information.
 */
public abstract class SessionInfo {

    private final String sessionId;
    private final String appId;

    public SessionInfo(String sessionId, String appId) {
        this.sessionId = sessionId;
        this.appId = appId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAppId() {
        return appId;
    }

    public static class SessionPrimary extends SessionInfo {
        public SessionPrimary(String sessionId, String appId) {
            super(sessionId, appId);
        }
    }

    public static class SessionFallback extends SessionInfo {
        public SessionFallback(String sessionId, String appId) {
            super(sessionId, appId);
        }
    }
}
