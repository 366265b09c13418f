/*
 * A variant of MaterialBackupOneAbTest whose value() always reports 0.
 */
package com.galdetec;

public final class MaterialBackupOneVariantAbTest extends MaterialBackupOneAbTest {
    @Override
    public int value() {
        return 0;
    }
}
