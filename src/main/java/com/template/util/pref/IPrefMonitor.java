/*
 * Declares one callback taking a key, a message and a map string.
 */
package com.template.util.pref;

/**
 * 埋点接口
 * */
public interface IPrefMonitor {

    void onPutOverLengthString(String key, String message, String mapStr);
}
