/*
 * Routes each ApiReport to a writer chosen by the type of the report it wraps.
 */
package com.crashlytics.android.core;

class ReportSubmissionSwitch implements ReportFilter {
    private final JavaReportWriter javaWriter;
    private final NativeReportWriter nativeWriter;

    public ReportSubmissionSwitch(JavaReportWriter javaWriter, NativeReportWriter nativeWriter) {
        this.javaWriter = javaWriter;
        this.nativeWriter = nativeWriter;
    }

    @Override
    public boolean accept(ApiReport report) {
        switch (report.report.getType()) {
            case JAVA:
                this.javaWriter.accept(report);
                return true;
            case NATIVE:
                this.nativeWriter.accept(report);
                return true;
            default:
                return false;
        }
    }
}
