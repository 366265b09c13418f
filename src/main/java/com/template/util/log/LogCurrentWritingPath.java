/*
 * Callback that is handed the path of the log file currently being written.
 */
package com.template.util.log;

/**
 * 暴露当前使用的日志文件路径
 */
public interface LogCurrentWritingPath {
    void updateCurrentLogPath(String path);
}
