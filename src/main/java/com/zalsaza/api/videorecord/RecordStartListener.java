/*
 * Callback interface with one no-argument onStart method.
 */
package com.zalsaza.api.videorecord;

public interface RecordStartListener {
    void onStart();
}
