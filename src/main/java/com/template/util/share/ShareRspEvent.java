/*
 * Immutable message pairing a ResultCode with an id; the constructor takes the code first, then
 * postId.
 */
package com.template.util.share;

import tv.athena.core.sly.SlyMessage;

public class ShareRspEvent implements SlyMessage {

    public enum ResultCode {
        SUCCESS,
        FAIL,
        CANCEL
    }

    public final long id;
    public final ResultCode resultCode;

    public ShareRspEvent(ResultCode resultCode, long postId) {
        this.resultCode = resultCode;
        this.id = postId;
    }
}
