/*
 * A variant of WatermarkAbTest whose value() always reports 0.
 */
package com.galdetec;

public final class WatermarkControlAbTest extends WatermarkAbTest {
    @Override
    public int value() {
        return 0;
    }
}
