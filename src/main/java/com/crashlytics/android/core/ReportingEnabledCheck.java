/*
 * Single boolean query, isEnabled, that takes no arguments.
 */
package com.crashlytics.android.core;

interface ReportingEnabledCheck {
    boolean isEnabled();
}
