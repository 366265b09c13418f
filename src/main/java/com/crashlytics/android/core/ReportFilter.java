package com.crashlytics.android.core;

/**
 * Takes a report for submission (missing from the tree), as ReportSubmissionSwitch implements it;
 * true when the report was taken.
 */
interface ReportFilter {
    boolean accept(ApiReport report);
}
