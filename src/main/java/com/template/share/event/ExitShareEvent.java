package com.template.share.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the share screen is left by its exit button.
 */
public final class ExitShareEvent implements SlyMessage {
}
