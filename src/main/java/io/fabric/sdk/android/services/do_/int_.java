/*
 * Factory that builds a T from a context and may throw any Exception.
 */
package io.fabric.sdk.android.services.do_;

import android.content.Context;

public interface int_<T> {
    T multi(Context context) throws Exception;
}
