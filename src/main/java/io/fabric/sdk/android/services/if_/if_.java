/*
 * Abstract base for char_ implementations; it adds no members of its own.
 */
package io.fabric.sdk.android.services.if_;

public abstract class if_<T> implements char_<T> {
}
