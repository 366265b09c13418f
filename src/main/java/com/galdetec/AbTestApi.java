package com.galdetec;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a service method that answers from an experiment.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AbTestApi {
}
