/*
 * Carries two texts: uiTips for display and, separately, a cause or a detail message.
 */
package com.template.edit.videoeditor.media;

import android.text.TextUtils;

/**
 * 自定义异常
 */
public class VideoEditException extends Exception {

    private String uiTips;

    public VideoEditException(String uiTips, Throwable cause) {
        // The Exception message comes from the cause, using cause.toString() when the cause is not
        // null.
        super(cause);
        this.uiTips = uiTips;
    }

    public VideoEditException(String uiTips, String monitorDetail) {
        super(monitorDetail);
        this.uiTips = uiTips;
    }

    public String getUiTips() {
        return uiTips;
    }

    @Override
    public String toString() {
        String detail = super.toString();
        if (!TextUtils.isEmpty(uiTips)) {
            // For example, uiTips "网络错误" gives "网络错误,<class name>: <message>". When uiTips is
            // empty or null, the standard toString is returned unchanged.
            detail = uiTips + ',' + detail;
        }
        return detail;
    }
}
