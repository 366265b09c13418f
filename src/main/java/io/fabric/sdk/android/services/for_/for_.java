/*
 * Empty generic interface, which try_ in this package implements.
 */
package io.fabric.sdk.android.services.for_;

public interface for_<T> {
}
