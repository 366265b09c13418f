package com.template.util.http;

import java.util.Collections;
import java.util.Map;

/**
 * A store of HTTP responses by key (the request's cache key).
 */
public interface Cache {

    /**
     * The entry for key, or null.
     */
    Entry get(String key);

    void put(String key, Entry entry);

    /**
     * Reads the store from disk; call it before any other method, off the main thread.
     */
    void initialize();

    /**
     * Marks the entry stale so that it is fetched again; fullExpire also stops it being served.
     */
    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clear();

    /**
     * Drops the oldest entries until the store fits its limit again.
     */
    void shrink();

    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
