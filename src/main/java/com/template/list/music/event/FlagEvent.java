/*
 * Bus message carrying one boolean flag, set once at construction and read through getFlag.
 */
package com.template.list.music.event;

import tv.athena.core.sly.SlyMessage;

public final class FlagEvent implements SlyMessage {

    private final boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
