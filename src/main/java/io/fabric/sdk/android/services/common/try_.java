/*
 * Exposes one method, axX, which returns an if_ value.
 */
package io.fabric.sdk.android.services.common;

public interface try_ {
    if_ axX();
}
