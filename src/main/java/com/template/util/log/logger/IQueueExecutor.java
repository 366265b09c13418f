/*
 * Contract through which GeneralLogger hands off each filled log entry.
 */
package com.template.util.log.logger;

/**
 * 处理日志写到磁盘的异步执行器
 */
public interface IQueueExecutor {
    void execute(Runnable runnable);
}
