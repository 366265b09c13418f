/*
 * Contract for compressing a given log file and for decompressing one; either operation may throw.
 */
package com.template.util.log;

import java.io.File;

public interface LogCompress {
    void compress(File file) throws Exception;

    void decompress(File file) throws Exception;
}
