package com.template.util.http;

/**
 * Implementers name a traffic monitoring type and the thread count used for its concurrency
 * control.
 */
public interface Thresholdable {

    /**
     * Default traffic monitoring for types.
     */
    String DEFAULT_THRESHOLD_TYPE = "DEFAULT";

    /**
     * Traffic monitoring for types.
     *
     * @return Traffic monitoring for types
     */
    String getThresholdType();


    /**
     * Number of threads in traffic concurrency control
     *
     * @return Number of threads
     */
    int getThreshold();
}
