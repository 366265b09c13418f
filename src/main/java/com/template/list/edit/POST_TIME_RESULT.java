package com.template.list.edit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker annotation with no members, kept at runtime for reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface POST_TIME_RESULT {

}
