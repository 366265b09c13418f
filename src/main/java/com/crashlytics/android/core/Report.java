package com.crashlytics.android.core;

import java.io.File;
import java.util.Map;

/**
 * A crash report of the Crashlytics copy (missing from the tree), with the members JavaCrashReport and
 * LocalCrashReport give: its files, its id, the keys it carries and its type. The keys stand under two
 * names (JavaCrashReport calls them custom keys, LocalCrashReport metadata); a report gives one and the
 * other name hands on to it.
 */
interface Report {
    enum Type {
        JAVA, NATIVE
    }

    String getFileName();

    String getIdentifier();

    File getFile();

    File[] getFiles();

    default Map<String, String> getCustomKeys() {
        return getMetadata();
    }

    default Map<String, String> getMetadata() {
        return getCustomKeys();
    }

    void remove();

    Type getType();
}
