/*
 * Two int constants, 0 and 1, set in a static initializer.
 */
package com.template.list;

public class ListIds {

    public static final int STATE_NONE;
    public static final int STATE_ACTIVE;

    static {
        STATE_NONE = 0;
        STATE_ACTIVE = 1;
    }
}
