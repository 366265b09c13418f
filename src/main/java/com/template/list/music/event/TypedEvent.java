/*
 * Bus message pairing a type id with a text; only the type id has a getter.
 */
package com.template.list.music.event;

import tv.athena.core.sly.SlyMessage;

public final class TypedEvent implements SlyMessage {

    private final String text;
    private final int typeId;

    public TypedEvent(int typeId, String text) {
        this.text = text;
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }
}
