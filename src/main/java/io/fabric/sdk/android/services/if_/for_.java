/*
 * Turns a T into a byte array and may throw IOException.
 */
package io.fabric.sdk.android.services.if_;

import java.io.IOException;

public interface for_<T> {
    byte[] while__2(T t) throws IOException;
}
