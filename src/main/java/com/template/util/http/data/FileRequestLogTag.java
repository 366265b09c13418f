/*
 * Holds one shared log tag string for the file request classes.
 */
package com.template.util.http.data;

/**
 * Log标签
 */
public class FileRequestLogTag {

    public static final String TAG = "FileRequest";

}
