/*
 * Single callback that takes a String through ira.
 */
package io.fabric.sdk.android.services.if_;

public interface case_ {
    void ira(String str);
}
