/*
 * Wraps an unzip failure with a user-facing tip; toString puts a non-empty tip before the standard
 * exception text, joined by a comma.
 */
package com.template.list.materialresources.util;

import android.text.TextUtils;

public class UnZipException extends Exception {

    private String uiTips;

    public UnZipException(String uiTips, Throwable e) {
        super(e);
        this.uiTips = uiTips;
    }

    @Override
    public String toString() {
        String originStr = super.toString();
        if(!TextUtils.isEmpty(uiTips)) {
            return uiTips + "," + originStr;
        }
        return originStr;
    }
}
