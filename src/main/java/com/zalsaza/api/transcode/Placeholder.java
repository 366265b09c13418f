/*
 * Empty class whose only constructor takes no arguments and does nothing.
 */
package com.zalsaza.api.transcode;

public class Placeholder {

    public Placeholder() {
    }

}
