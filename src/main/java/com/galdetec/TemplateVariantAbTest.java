/*
 * A variant of TemplateRecommondAbTest whose value() always reports 1.
 */
package com.galdetec;

public final class TemplateVariantAbTest extends TemplateRecommondAbTest {
    @Override
    public int value() {
        return 1;
    }
}
