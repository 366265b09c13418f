/*
 * Holds a file's timestamp, size, name and path as final fields, each set once by the constructor.
 */
package com.crashlytics.android.core;

class FileInfo2 {

    public final long timestamp;
    public final long size;
    public final String name;
    public final String path;

    public FileInfo2(long timestamp, long size, String name, String path) {
        this.timestamp = timestamp;
        this.size = size;
        this.name = name;
        this.path = path;
    }
}
