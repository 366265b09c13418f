/*
 * Callback contract that receives a single event as a plain string.
 */
package com.zalsaza.api.common;

public interface EventListener {
    void onEvent(String event);
}
