/*
 * Callback with a single method signalling that a task has completed.
 */
package com.zalsaza.api.transcode;

public interface TaskListener {
    void onComplete();
}
