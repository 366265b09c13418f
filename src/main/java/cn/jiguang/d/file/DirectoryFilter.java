/*
 * Accepts only directories when built with true, and only entries that are not directories when
 * built with false.
 */
package cn.jiguang.d.file;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {

    final boolean wantDirectory;

    DirectoryFilter(boolean wantDirectory) {
        this.wantDirectory = wantDirectory;
    }

    @Override
    public final boolean accept(File file) {
        return wantDirectory == file.isDirectory();
    }
}
