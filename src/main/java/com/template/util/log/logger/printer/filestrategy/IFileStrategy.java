/*
 * Decides which file log lines go to and when a new one starts.
 */
package com.template.util.log.logger.printer.filestrategy;

import java.io.File;

public interface IFileStrategy {
    // 获取一个可用的文件
    File getFile();

    // 更新路径
    void updatePath(String dir, String filename, String processName);

    File createNewFileForce();
}
