/*
 * Stands in for a cache that stores nothing: every lookup returns null, so each request misses,
 * and every write, invalidation or maintenance call does nothing.
 */
package com.template.util.http;

/**
 * A cache that doesn't.
 */
public class NoCache implements Cache {
    @Override public Entry get(String key) {
        return null;
    }

    @Override public void invalidate(String key, boolean fullExpire) {
    }

    @Override public void remove(String key) {
    }

    @Override public void clear() {
    }

    @Override public void put(String key, Entry entry) {
    }

    @Override public void initialize() {
    }

    @Override public void shrink() {
    }
}
