package com.template.util.log.logger.printer;

import com.template.util.log.logger.printer.writer.IPrinterListener;

/**
 * A log sink that writes lines into a current log file which it can swap.
 */
public interface IPrinter {
    /**
     * 输出一行信息
     *
     * @param level 等级
     * @param time 时间
     * @param tag 标记
     * @param subTag 副标记
     * @param throwable 错误信息
     * @param msg 信息
     * @param args 参数
     */
    void log(String level, long time, String tag, String subTag, Throwable throwable, String msg, Object... args);

    /**
     * 更新存储路径
     *
     * @param dir 存储日志的目录
     * @param name 存储日志的前缀
     */
    void updatePath(String dir, String name, String processName);

    /**
     * 获取当前的日志文件路径
     *
     * @return 日志文件路径
     */
    String getCurrentLogFilePath();

    /**
     * The listener receives the absolute path each time the current log file changes.
     */
    void setListener(IPrinterListener listener);

    void setBuffered(boolean buffer);

    /**
     * When rotate is true, the file printer also switches to a newly forced file after flushing.
     */
    void flush(boolean rotate);
}
