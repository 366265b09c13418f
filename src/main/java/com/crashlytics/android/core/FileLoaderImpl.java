/*
 * Reads a whole file into a String by opening a buffered stream on its path and passing that
 * stream to CommonUtils.const__2.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class FileLoaderImpl implements FileContentReader.FileLoader2 {
    FileLoaderImpl() {
    }

    @Override
    public String loadText(File file) throws IOException {
        return readFile(file.getPath());
    }

    private static String readFile(String filePath) throws IOException {
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(filePath));
            return CommonUtils.const__2(is);
        } finally {
            CommonUtils.closeQuietly(is);
        }
    }
}
