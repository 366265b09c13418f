/*
 * Bus message with one public final int position; unlike the other events, this class is not
 * final.
 */
package com.template.list.music.event;

import tv.athena.core.sly.SlyMessage;

public class PositionEvent implements SlyMessage {

    public final int position;

    public PositionEvent(int position) {
        this.position = position;
    }
}
