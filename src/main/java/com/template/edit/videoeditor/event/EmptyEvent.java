/*
 * A message type carrying no data, usable wherever a SlyMessage is expected.
 */
package com.template.edit.videoeditor.event;

import tv.athena.core.sly.SlyMessage;

public class EmptyEvent implements SlyMessage {
    public EmptyEvent() {
    }
}
