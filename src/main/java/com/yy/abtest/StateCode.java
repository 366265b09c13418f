package com.yy.abtest;

/**
 * Load result of a config source, handed to callbacks as its ordinal.
 */
public enum StateCode {
    NORMAL,
    STATE1_OVERTIME,
    STATE3_HTTP_FAIL,
    STATE4_SDK_ERROR,
    STATE5_SDK_ERROR2
}
