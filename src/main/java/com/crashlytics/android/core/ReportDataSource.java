/*
 * Supplies a report's content stream, its identifier and its file names.
 */
package com.crashlytics.android.core;

import java.io.InputStream;

public interface ReportDataSource {
    InputStream openStream();

    String getReportId();

    String[] getFileNames();
}
