/*
 * Declares a final, memberless class that no other class can extend.
 */
package com.crashlytics.android.core;

public final class CoreConstants {
}
