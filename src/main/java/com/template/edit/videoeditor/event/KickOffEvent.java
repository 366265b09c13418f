package com.template.edit.videoeditor.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the account was signed in elsewhere and this device is kicked off.
 */
public class KickOffEvent implements SlyMessage {
    public KickOffEvent() {
    }
}
