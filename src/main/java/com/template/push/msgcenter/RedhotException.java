package com.template.push.msgcenter;

/**
 * The red-dot (unread badge) state of the message centre could not be set up.
 */
public class RedhotException extends Exception {
    public RedhotException(String message) {
        super(message);
    }
}
