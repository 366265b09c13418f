/*
 * Annotation for types only, kept at run time so reflection can read it, and inherited by
 * subclasses of an annotated class.
 */
package com.template.edit.videoeditor.base.marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface TypeMarker {
}
