/*
 * A variant of PurchaseVideoAbTest whose value() always reports 3.
 */
package com.galdetec;

public final class PurchaseVideoLastAbTest extends PurchaseVideoAbTest {
    @Override
    public int value() {
        return 3;
    }
}
