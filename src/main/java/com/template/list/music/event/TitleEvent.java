/*
 * Bus message wrapping a title string kept in a private final field.
 */
package com.template.list.music.event;

import tv.athena.core.sly.SlyMessage;

public final class TitleEvent implements SlyMessage {

    private final String title;

    public TitleEvent(String title) {
        this.title = title;
    }
}
