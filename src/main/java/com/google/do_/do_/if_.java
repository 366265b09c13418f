/*
 * Type-only marker kept in the class file but not visible to runtime reflection.
 */
package com.google.do_.do_;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface if_ {}
