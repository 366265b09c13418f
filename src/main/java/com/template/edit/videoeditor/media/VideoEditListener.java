package com.template.edit.videoeditor.media;

/**
 * Task listener interface.
 */
public interface VideoEditListener {

    /**
     * Raised when task completed.
     */
    void onComplete();

    /**
     * Raised when task error occurred.
     */
    void onError(VideoEditException exception);
}
