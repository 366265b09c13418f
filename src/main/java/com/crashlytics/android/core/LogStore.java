/*
 * Contract for writing timestamped log messages, reading them back as bytes, and clearing them.
 */
package com.crashlytics.android.core;

interface LogStore {
    void clearLogs();

    void deleteLogFile();

    byte[] getLogBytes();

    ProtoBytes getNetworkRequest();

    void writeLog(long timestamp, String message);
}
