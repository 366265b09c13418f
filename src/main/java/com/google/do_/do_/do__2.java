/*
 * Source-only method marker that the compiler discards, so no runtime reflection sees it.
 */
package com.google.do_.do_;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
public @interface do__2 {}
