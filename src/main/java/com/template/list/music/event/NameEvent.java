package com.template.list.music.event;

import tv.athena.core.sly.for_;

public final class NameEvent implements for_ {

    private final String name;

    /**
     * Holds one name, fixed at construction and never changed.
     */
    public NameEvent(String name) {
        this.name = name;
    }
}
