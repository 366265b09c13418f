/*
 * Implements neither method, so concrete subclasses must supply both.
 */
package com.template.common.network.http.callback;

public abstract class AbstractCallback<T> implements Callback2<T> {
    /// do nothing
}
