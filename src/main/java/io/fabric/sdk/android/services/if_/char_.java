/*
 * Joins the else_ roll-over calls with the try_ event calls for T.
 */
package io.fabric.sdk.android.services.if_;

public interface char_<T> extends else_, try_<T> {
}
