/*
 * Receives the events of an edit component's chain run (start, per-step state, errors, progress
 * percent and cancel), and lets the run ask whether it was canceled.
 */
package com.template.edit.videoeditor.component;

import com.template.edit.videoeditor.media.VideoEditException;

public interface EditCallback {
    void onStart();
    void onStateChanged(EditComponent component, ComponentChain chain, boolean completed);
    void onError(EditComponent component, VideoEditException e);
    void onProgress(int percent);
    boolean isCanceled();
    void onCancel();
}
