package com.template.util.http.data;

/**
 * The file a FilePutRequest wrote and how many bytes.
 */
public class FilePutResult {
    public final String path;
    public final int length;

    public FilePutResult(String path, int length) {
        this.path = path;
        this.length = length;
    }

    @Override
    public String toString() {
        return "FilePutResult{" + path + ", " + length + " bytes}";
    }
}
