package com.template.share.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the share screen is closed by its back arrow or the back key.
 */
public final class CloseShareEvent implements SlyMessage {
}
