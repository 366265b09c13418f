/*
 * A variant of PurchaseVideoAbTest whose value() always reports 1.
 */
package com.galdetec;

public final class PurchaseVideoVariantAbTest extends PurchaseVideoAbTest {
    @Override
    public int value() {
        return 1;
    }
}
