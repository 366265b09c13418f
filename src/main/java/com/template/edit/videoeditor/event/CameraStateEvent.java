package com.template.edit.videoeditor.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Asks the edit screen to open the camera recorder over the preview; autoRecord presses the record
 * button at once. Width and height size the recorder (0 lets it fill its container).
 */
public class CameraStateEvent implements SlyMessage {
    private final boolean autoRecord;
    private final long delay;
    private final boolean afterPermission;
    private int width;
    private int height;

    public CameraStateEvent(boolean autoRecord) {
        this(autoRecord, 0L, false);
    }

    public CameraStateEvent(boolean autoRecord, long delay) {
        this(autoRecord, delay, false);
    }

    public CameraStateEvent(boolean autoRecord, long delay, boolean afterPermission) {
        this.autoRecord = autoRecord;
        this.delay = delay;
        this.afterPermission = afterPermission;
    }

    public boolean isAutoRecord() {
        return autoRecord;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isAfterPermission() {
        return afterPermission;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public CameraStateEvent setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
