package com.duowan.mobile.main.kinds;

/**
 * Where experiment values are read from, by experiment key.
 */
public interface KindStorage {
    Integer getInt(String key, Integer defaultValue);
}
