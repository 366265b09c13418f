/*
 * Wraps a single crash file on disk as a JAVA-type report, exposing the file, its name, an
 * identifier derived from that name, and metadata supplied at construction.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class LocalCrashReport implements Report {
    private final File file;
    private final File[] files;
    private final Map<String, String> metadata;

    public LocalCrashReport(File file) {
        this(file, Collections.emptyMap());
    }

    public LocalCrashReport(File file, Map<String, String> metadata) {
        this.file = file;
        this.files = new File[]{file};
        // The caller's map is copied here, so later changes to it do not reach the report, and the
        // empty-file entries below are added only to the copy.
        this.metadata = new HashMap(metadata);
        if (this.file.length() == 0) {
            this.metadata.putAll(DefaultReportMetadata.EMPTY_FILE_METADATA);
        }
    }

    @Override // com.crashlytics.android.core.Report
    public File getFile() {
        return this.file;
    }

    @Override // com.crashlytics.android.core.Report
    public File[] getFiles() {
        return this.files;
    }

    @Override // com.crashlytics.android.core.Report
    public String getFileName() {
        return getFile().getName();
    }

    @Override // com.crashlytics.android.core.Report
    public String getIdentifier() {
        String fileName = getFileName();
        // Keeps the name up to the last character with code 46. If the name has no such character,
        // lastIndexOf returns -1 and substring throws.
        return fileName.substring(0, fileName.lastIndexOf(46));
    }

    @Override // com.crashlytics.android.core.Report
    public Map<String, String> getMetadata() {
        // Callers get a read-only view and cannot change the report's own copy.
        return Collections.unmodifiableMap(this.metadata);
    }

    @Override // com.crashlytics.android.core.Report
    public Report.Type getType() {
        return Report.Type.JAVA;
    }

    @Override // com.crashlytics.android.core.Report
    public void remove() {
        io.fabric.sdk.android.Fabric.getLogger().d("CrashlyticsCore", "Removing report at " + this.file.getPath());
        this.file.delete();
    }
}
