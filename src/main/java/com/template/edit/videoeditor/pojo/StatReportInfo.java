/*
 * Read-only statistics record exposing an event id, session id, uid, start time and a Property
 * through getters; EmptyHolder is a nested class with no members.
 */
package com.template.edit.videoeditor.pojo;

import com.yy.hiidostatis.defs.obj.Property;

public class StatReportInfo {
    private String eid;

    private String sessionId;

    private long uid;

    private long startTime;

    private Property property;

    public String getEid() {
        return eid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getUid() {
        return uid;
    }

    public long getStartTime() {
        return startTime;
    }

    public Property getProperty() {
        return property;
    }

    public static final class EmptyHolder {

    }
}
