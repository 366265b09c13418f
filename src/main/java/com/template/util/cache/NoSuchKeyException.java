/*
 * Cache exception for a key with no stored content; its constructors pass key, message and cause
 * to CacheException.
 */
package com.template.util.cache;

/**
 * 获取内容没有对应的key
 */
public class NoSuchKeyException extends CacheException {
    private static final long serialVersionUID = 6921968875814792791L;

    public NoSuchKeyException() {
    }

    public NoSuchKeyException(String _key, String message,Throwable cause) {
        super(_key, message, cause);
    }

    public NoSuchKeyException(String _key, String message) {
        super(_key, message);
    }
}
