/*
 * A variant of MaterialBackupTwoAbTest whose value() always reports 0.
 */
package com.galdetec;

public final class MaterialBackupTwoVariantAbTest extends MaterialBackupTwoAbTest {
    @Override
    public int value() {
        return 0;
    }
}
