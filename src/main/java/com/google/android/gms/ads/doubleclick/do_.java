/*
 * Declares a callback that takes an event name and its data as two strings.
 */
package com.google.android.gms.ads.doubleclick;

public interface do_ {
    void import__2(String eventName, String eventData);

}
