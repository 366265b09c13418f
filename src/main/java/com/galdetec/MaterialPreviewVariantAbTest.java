/*
 * A variant of MaterialPreviewAbTest whose value() always reports 1.
 */
package com.galdetec;

public final class MaterialPreviewVariantAbTest extends MaterialPreviewAbTest {
    @Override
    public int value() {
        return 1;
    }
}
