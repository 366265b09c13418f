/*
 * Lets a drawable receive a callback that supplies its transform and drawing bounds.
 */
package com.template.util.image.drawable;

public interface TransformAwareDrawable {
    void setTransformCallback(TransformCallback callback);
}
