/*
 * Method annotation shown in generated documentation but discarded by the compiler, since its
 * retention is SOURCE.
 */
package com.google.do_.do_.do_.do_;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
public @interface do_ {}
