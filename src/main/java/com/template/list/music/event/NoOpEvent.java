/*
 * Bus message with no fields, so only its type carries meaning.
 */
package com.template.list.music.event;

import tv.athena.core.sly.SlyMessage;

public final class NoOpEvent implements SlyMessage {
}
