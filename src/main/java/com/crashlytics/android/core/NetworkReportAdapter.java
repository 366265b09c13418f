/*
 * Exposes a ReportDataSource through the new_ interface: nu, nv and nw forward to the source's
 * stream, report id and file names, while nx returns the constant -1.
 */
package com.crashlytics.android.core;

import java.io.InputStream;

class NetworkReportAdapter implements io.fabric.sdk.android.services.network.new_ {
    private final ReportDataSource source;

    public NetworkReportAdapter(ReportDataSource source) {
        this.source = source;
    }

    @Override
    public InputStream nu() {
        return source.openStream();
    }

    @Override
    public String nv() {
        return source.getReportId();
    }

    @Override
    public String[] nw() {
        return source.getFileNames();
    }

    @Override
    public long nx() {
        return -1;
    }
}
