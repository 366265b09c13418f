/*
 * Pairs an API key with a Report in one immutable holder.
 */
package com.crashlytics.android.core;

class ApiReport {
    public final String apiKey;
    public final Report report;

    public ApiReport(String apiKey, Report report) {
        this.apiKey = apiKey;
        this.report = report;
    }
}
