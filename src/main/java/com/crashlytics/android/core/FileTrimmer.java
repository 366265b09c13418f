package com.crashlytics.android.core;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * This class provides utilities for trimming files in a directory and is intended for internal use only.
 */
final class FileTrimmer {

    /**
     * Matches every name, so trimFiles can reuse the filtered trimming path.
     */
    private final static java.io.FilenameFilter acceptAll = new java.io.FilenameFilter() {
        @Override
        public boolean accept(File d, String f) {
            return true;
        }
    };

    private FileTrimmer() {
    }

    /**
     * Trims files in a directory as ordered by a comparator, until the file count of
     * the directory reaches a target size.
     * @param maxFiles
     * The max file count of the directory.
     * @param filesComparator
     * A comparator that defines the order of files to be deleted.
     * @return the number of files left in the directory, or 0 if it could not be listed.
     */
    static int trimFiles(File directory, int maxFiles,
                                Comparator<File> filesComparator) {
        return trimFilesMatching(directory, acceptAll, maxFiles, filesComparator);
    }

    /**
     * Trims files in a directory as ordered by a comparator, until the file count of
     * the directory reaches a target size, ignoring files that do not match a filter.
     * @param maxFiles
     * The max file count of the directory.
     * @param filesComparator
     * A comparator that defines the order of files to be deleted.
     * @return the number of matching files left, or 0 if the directory could not be listed.
     */
    static int trimFilesMatching(File directory, FilenameFilter filter,
                                        int maxFiles, Comparator<File> filesComparator) {
        // listFiles returns null when the directory is missing or cannot be listed; that case
        // returns 0 and deletes nothing.
        final File[] files = directory.listFiles(filter);
        if (files == null) {
            return 0;
        }
        int numRetained = files.length;
        // Files that sort first are deleted first, so the comparator must put the files to discard
        // at the front.
        Arrays.sort(files, filesComparator);

        // With 7 files and maxFiles 5, the first two in sorted order are deleted and 5 is
        // returned. If maxFiles is 0 or less, every matching file is deleted.
        for (File file : files) {
            if (numRetained <= maxFiles) {
                break;
            }
            file.delete();
            numRetained--;
        }

        return numRetained;
    }
}
