/*
 * Single-method contract that returns a ReportFileHolder of report files.
 */
package com.crashlytics.android.core;

public interface ReportFileProvider {
    ReportFileHolder getReportFiles();
}
