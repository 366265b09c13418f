/*
 * Declares a single callback that receives an if_ instance as its argument.
 */
package com.google.android.gms.ads.doubleclick;

public interface for_ {
    void do__4(if_ publisherAd);

}
