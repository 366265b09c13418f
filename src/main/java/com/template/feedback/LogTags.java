/*
 * Holds one log tag string in a public static array.
 */
package com.template.feedback;

public final class LogTags {
    public static final String[] tags = new String[]{"FunnyVideo$$feedback"};
}
