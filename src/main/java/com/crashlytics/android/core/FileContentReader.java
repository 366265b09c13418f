package com.crashlytics.android.core;

import java.io.File;
import java.io.IOException;

/**
 * Reading of a file's text in the Crashlytics copy (missing from the tree): the loader FileLoaderImpl
 * implements.
 */
interface FileContentReader {
    interface FileLoader2 {
        String loadText(File file) throws IOException;
    }
}
