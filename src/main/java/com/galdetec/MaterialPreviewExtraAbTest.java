/*
 * A variant of MaterialPreviewAbTest whose value() always reports 2.
 */
package com.galdetec;

public final class MaterialPreviewExtraAbTest extends MaterialPreviewAbTest {
    @Override
    public int value() {
        return 2;
    }
}
