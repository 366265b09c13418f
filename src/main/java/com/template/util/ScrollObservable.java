package com.template.util;

import org.jetbrains.annotations.NotNull;

/**
 * Object that can be observed by an {@link ScrollObserver}.
 *
 */

public interface ScrollObservable {
    /**
     * Register a new observer with the scrollable control
     */
    void subscribe(@NotNull ScrollObserver scrollObserver);

    void scrollTop();
}
