/*
 * Sly bus message holding a music id, an event type and a code, all in public mutable fields.
 */
package com.template.list.music.ui;

import tv.athena.core.sly.SlyMessage;

public class MusicPlayEvent  implements SlyMessage {
    public int eventType;
    public long musicId;
    public int code;

    public MusicPlayEvent() {
    }
}
