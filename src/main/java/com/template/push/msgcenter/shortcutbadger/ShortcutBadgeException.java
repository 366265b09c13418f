package com.template.push.msgcenter.shortcutbadger;

/**
 * Exception to be thrown if the shortcut badger cannot be executed
 *
 */
public class ShortcutBadgeException extends Exception {
    public ShortcutBadgeException(String message) {
        super(message);
    }

    /**
     * Keeps the wrapped exception as the cause, so its stack trace is preserved.
     */
    public ShortcutBadgeException(String message, Exception e) {
        super(message, e);
    }
}
