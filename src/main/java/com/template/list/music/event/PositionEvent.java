package com.template.list.music.event;

import tv.athena.core.sly.for_;

public class PositionEvent implements for_ {

    /**
     * Immutable; the position is fixed when the event is created.
     */
    public final int position;

    public PositionEvent(int position) {
        this.position = position;
    }
}
