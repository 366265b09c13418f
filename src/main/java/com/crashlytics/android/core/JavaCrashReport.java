/*
 * Wraps a session's report files as a Java crash report. The first file serves as its primary file
 * and name. It exposes a read-only copy of the default custom keys and deletes every file when
 * removed.
 */
package com.crashlytics.android.core;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class JavaCrashReport implements Report {

    private final Map<String, String> customKeys;
    private final File[] files;
    private final String identifier;

    public JavaCrashReport(String sessionId, File[] reportFiles) {
        files = reportFiles;
        // Copies the default keys into a new map, so this report's keys stay separate from the
        // shared defaults.
        customKeys = new HashMap<String, String>(DefaultReportMetadata.defaultCustomKeys);
        identifier = sessionId;
    }

    @Override
    public String getFileName() {
        // Requires a non-empty files array; an empty one throws ArrayIndexOutOfBoundsException
        // here and in getFile.
        return files[0].getName();
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public File getFile() {
        return files[0];
    }

    @Override
    public File[] getFiles() {
        return files;
    }

    @Override
    public Map<String, String> getCustomKeys() {
        // Callers get a read-only view, so they cannot add or change keys on the report.
        return Collections.unmodifiableMap(customKeys);
    }

    @Override
    public void remove() {
        for (File f : files) {
            io.fabric.sdk.android.Fabric.getLogger().d("CrashlyticsCore",
                    "Removing invalid report file at " + f.getPath());

            f.delete();
        }
    }

    @Override
    public Report.Type getType() {
        return Report.Type.JAVA;
    }
}
