/*
 * A variant of PurchaseVideoAbTest whose value() always reports 0.
 */
package com.galdetec;

public final class PurchaseVideoControlAbTest extends PurchaseVideoAbTest {
    @Override
    public int value() {
        return 0;
    }
}
