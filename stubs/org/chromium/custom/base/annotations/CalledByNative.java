/*
 * Stand-in for part of a custom Cronet build (org.chromium.custom.base), which no registry serves:
 * marks a method that native code calls.
 */
package org.chromium.custom.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
}
