package com.crashlytics.android.core;

/**
 * Submits Java crash reports (missing from the tree), as ReportSubmissionSwitch hands them on. The
 * upload server is not part of the app, so nothing implements it.
 */
interface JavaReportWriter extends ReportFilter {
}
