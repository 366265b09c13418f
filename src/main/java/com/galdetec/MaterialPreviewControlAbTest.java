/*
 * A variant of MaterialPreviewAbTest whose value() always reports 0.
 */
package com.galdetec;

public final class MaterialPreviewControlAbTest extends MaterialPreviewAbTest {
    @Override
    public int value() {
        return 0;
    }
}
