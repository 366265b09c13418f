package com.template.edit.videoeditor.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the camera recorder has written its file; path is that file.
 */
public class CameraPathEvent implements SlyMessage {
    private final String path;

    public CameraPathEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
