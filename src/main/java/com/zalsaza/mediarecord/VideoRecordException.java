package com.zalsaza.mediarecord;

/**
 * A recording call that cannot be carried out.
 */
public class VideoRecordException extends Exception {
    public VideoRecordException(String message) {
        super(message);
    }
}
