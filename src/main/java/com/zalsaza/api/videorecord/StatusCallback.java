/*
 * Callback contract that receives a numeric status code with its text description.
 */
package com.zalsaza.api.videorecord;

public interface StatusCallback {
    public void onStatus(int status, String statusDescription);
}
