package com.crashlytics.android.core;

/**
 * Submits native crash reports (missing from the tree), as ReportSubmissionSwitch hands them on. The
 * upload server is not part of the app, so nothing implements it.
 */
interface NativeReportWriter extends ReportFilter {
}
