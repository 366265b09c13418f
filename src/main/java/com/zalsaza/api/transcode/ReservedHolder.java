/*
 * Empty class with a no-argument constructor and no state or behaviour.
 */
package com.zalsaza.api.transcode;

public class ReservedHolder {

    public ReservedHolder() {
    }
}
