package com.template.edit.videoeditor.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the record button of the camera recorder is pressed.
 */
public class ClickRecordButtonEvent implements SlyMessage {
    public ClickRecordButtonEvent() {
    }
}
