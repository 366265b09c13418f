package com.template.share.event;

/**
 * Tells the screens that led to a result page to close.
 */
public final class ResultActivityFinishEvent implements tv.athena.core.sly.SlyMessage {
}
