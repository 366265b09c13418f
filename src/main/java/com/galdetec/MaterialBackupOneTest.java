package com.galdetec;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the value of the first material backup experiment.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface MaterialBackupOneTest {
}
