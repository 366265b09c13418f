/*
 * Level filter shared by loggers. Each v/d/i/w/e call returns early when mOutputLevel is above
 * that level's number, picks the level's prefix string and goes through the private log, which
 * stamps the time and thread name before calling the abstract log a subclass implements. The
 * Object overloads differ only in deriving the tag from the object.
 */
package com.template.util.log.logger;

/**
 * 日志抽象类
 */
public abstract class AbstractLogger implements ILogger {

    /**
     * Default is the lowest level, so nothing is filtered until setOutputLevel is called.
     */
    protected int mOutputLevel = LogLevel.LEVEL_VERBOSE;

    @Override
    public void v(String tag, String msg, Object... args) {
        // Example: with mOutputLevel at LEVEL_INFO (3), 3 > 1 drops this call, while in i() 3 > 3
        // is false and the message passes.
        if (mOutputLevel > LogLevel.LEVEL_VERBOSE) {
            return;
        }

        String level = LogLevel.LEVEL_VERBOSE_STR;

        log(level, tag, null, msg, args);
    }

    @Override
    public void d(String tag, String msg, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_DEBUG) {
            return;
        }

        String level = LogLevel.LEVEL_DEBUG_STR;

        log(level, tag, null, msg, args);
    }

    @Override
    public void i(String tag, String msg, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_INFO) {
            return;
        }

        String level = LogLevel.LEVEL_INFO_STR;

        log(level, tag, null, msg, args);
    }

    @Override
    public void w(String tag, String msg, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_WARN) {
            return;
        }
        String level = LogLevel.LEVEL_WARN_STR;

        log(level, tag, null, msg, args);
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_ERROR) {
            return;
        }
        String level = LogLevel.LEVEL_ERROR_STR;

        log(level, tag, null, msg, args);
    }

    @Override
    public void e(String tag, Throwable tr, String msg, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_ERROR) {
            return;
        }
        String level = LogLevel.LEVEL_ERROR_STR;

        log(level, tag, tr, msg, args);
    }

    @Override
    public void v(Object obj, String msg, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_VERBOSE) {
            return;
        }

        String level = LogLevel.LEVEL_VERBOSE_STR;

        log(level, tag(obj), null, msg, args);
    }

    @Override
    public void d(Object obj, String msg, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_DEBUG) {
            return;
        }

        String level = LogLevel.LEVEL_DEBUG_STR;

        log(level, tag(obj), null, msg, args);
    }

    @Override
    public void i(Object obj, String msg, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_INFO) {
            return;
        }

        String level = LogLevel.LEVEL_INFO_STR;

        log(level, tag(obj), null, msg, args);
    }

    @Override
    public void w(Object obj, String msg, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_WARN) {
            return;
        }
        String level = LogLevel.LEVEL_WARN_STR;

        log(level, tag(obj), null, msg, args);
    }

    @Override
    public void e(Object obj, String msg, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_ERROR) {
            return;
        }
        String level = LogLevel.LEVEL_ERROR_STR;

        log(level, tag(obj), null, msg, args);
    }

    @Override
    public void e(Object obj, Throwable tr, String msg, Object... args) {
        if (mOutputLevel > LogLevel.LEVEL_ERROR) {
            return;
        }
        String level = LogLevel.LEVEL_ERROR_STR;

        log(level, tag(obj), tr, msg, args);
    }

    /**
     * Null gives an empty tag and a String is used as is; any other object gives its simple class
     * name, e.g. a GeneralLogger instance yields "GeneralLogger".
     */
    private static String tag(Object obj) {
        if (obj == null) {
            return "";
        } else return obj instanceof String
                ? (String) obj : obj.getClass().getSimpleName();
    }

    /**
     * Time and thread name are captured here on the calling thread, so an implementation that
     * writes later still records when and where the call was made.
     */
    private void log(String prefix, String tag, Throwable tr, String msg, Object... args) {
        log(prefix, System.currentTimeMillis(),
                Utils.getCurrentThreadName(),
                tag,
                tr,
                msg,
                args);
    }

    /**
     * 日志输出实现
     */
    public abstract void log(String prefix, long time, String threadInfo, String tag, Throwable tr, String msg, Object... args);

    /**
     * No range check: a value above LEVEL_ERROR (5) drops every call, and zero or below lets every
     * call through.
     */
    public void setOutputLevel(int outputLevel) {
        this.mOutputLevel = outputLevel;
    }
}
