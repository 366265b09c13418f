/*
 * Contract with one method that takes a float_ and returns a boolean.
 */
package com.crashlytics.android.core;

interface short_ {
    boolean do__4(float_ report);
}
