package com.template.edit.videoeditor.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the user leaves the camera recorder with the back button.
 */
public class CameraBackEvent implements SlyMessage {
    public CameraBackEvent() {
    }
}
