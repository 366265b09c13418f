/*
 * A variant of PurchaseVideoAbTest whose value() always reports 2.
 */
package com.galdetec;

public final class PurchaseVideoExtraAbTest extends PurchaseVideoAbTest {
    @Override
    public int value() {
        return 2;
    }
}
