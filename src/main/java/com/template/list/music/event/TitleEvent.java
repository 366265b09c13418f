package com.template.list.music.event;

import tv.athena.core.sly.for_;

public final class TitleEvent implements for_ {

    private final String title;

    /**
     * Holds one title, fixed at construction and never changed.
     */
    public TitleEvent(String title) {
        this.title = title;
    }
}
