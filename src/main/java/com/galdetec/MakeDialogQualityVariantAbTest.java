/*
 * Make-dialog quality variant: value 1, named "quality tip", key inherited unchanged.
 */
package com.galdetec;

public final class MakeDialogQualityVariantAbTest extends AbTestBase {
    @Override
    public int value() {
        return 1;
    }

    @Override
    public String getName() {
        return "quality tip";
    }
}
