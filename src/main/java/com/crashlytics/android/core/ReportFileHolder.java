/*
 * Mutable holder for a set of report files kept sorted by pathname.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.util.TreeSet;

public class ReportFileHolder {
    public TreeSet<File> reportFiles;
}
