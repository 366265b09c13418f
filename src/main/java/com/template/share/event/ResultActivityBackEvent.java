/*
 * Sly message carrying one immutable long resId to its subscribers.
 */
package com.template.share.event;

public final class ResultActivityBackEvent implements tv.athena.core.sly.SlyMessage {
    private final long resId;

    public final long getResId() {
        return this.resId;
    }

    public ResultActivityBackEvent(long resId) {
        this.resId = resId;
    }
}
