/*
 * Loads a T for a context, using the given int_ factory when it needs to create one.
 */
package io.fabric.sdk.android.services.do_;

import android.content.Context;

public interface for_<T> {
    T do__4(Context context, int_<T> factory) throws Exception;
}
