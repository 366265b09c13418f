package com.template.util;

/**
 * Object that receives updates scroll position
 *
 */

public interface ScrollObserver {
    /**
     * This method is called when the {@link ScrollObservable} object state changes
     */
    void onScroll(int scrollY);
}
