package com.template.util.cache;

/**
 * A failure of a cache read or write, for the entry of the given key.
 */
public class CacheException extends Exception {

    private final String mKey;

    public CacheException() {
        mKey = null;
    }

    public CacheException(String key, String message) {
        super(message);
        mKey = key;
    }

    public CacheException(String key, String message, Throwable cause) {
        super(message, cause);
        mKey = key;
    }
}
