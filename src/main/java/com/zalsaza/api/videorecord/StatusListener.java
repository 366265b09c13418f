/*
 * Listener contract receiving a numeric status code and its text description.
 */
package com.zalsaza.api.videorecord;

public interface StatusListener {
    public void onStatus(int status, String statusDescription);
}
