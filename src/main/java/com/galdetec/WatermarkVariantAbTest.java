/*
 * A variant of WatermarkAbTest whose value() always reports 1.
 */
package com.galdetec;

public final class WatermarkVariantAbTest extends WatermarkAbTest {
    @Override
    public int value() {
        return 1;
    }
}
