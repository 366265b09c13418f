/*
 * Generic class that implements the empty for_ interface and adds no members.
 */
package io.fabric.sdk.android.services.for_;

public class try_<T> implements for_<T> {
}
