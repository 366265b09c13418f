/*
 * A variant of TemplateRecommondAbTest whose value() always reports 0.
 */
package com.galdetec;

public final class TemplateControlAbTest extends TemplateRecommondAbTest {
    @Override
    public int value() {
        return 0;
    }
}
