/*
 * Levels rise with severity, so a logger set to level N drops calls below N.
 */
package com.template.util.log.logger;

public class LogLevel {
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;

    /**
     * Prefix strings passed through to printers as the level of each entry.
     */
    public static final String LEVEL_VERBOSE_STR = "V/:";
    public static final String LEVEL_DEBUG_STR ="D/:";
    public static final String LEVEL_INFO_STR = "I/:";
    public static final String LEVEL_WARN_STR = "W/:";
    public static final String LEVEL_ERROR_STR = "E/:";
}
