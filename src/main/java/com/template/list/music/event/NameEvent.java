/*
 * Bus message wrapping a name string held in a private final field.
 */
package com.template.list.music.event;

import tv.athena.core.sly.SlyMessage;

public final class NameEvent implements SlyMessage {

    private final String name;

    public NameEvent(String name) {
        this.name = name;
    }
}
