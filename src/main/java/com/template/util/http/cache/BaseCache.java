package com.template.util.http.cache;

/**
 * The key is fixed at construction; GsonFileCache uses it as the file name.
 */
public abstract class BaseCache<T> implements ICache<T> {

    protected final static String TAG = "BaseCache";
    private String mKey = "";

    BaseCache(String key) {
        this.mKey = key;
    }

    public final String getKey() {
        return mKey;
    }

    /**
     * Save the data to cache.
     *
     * @param data to save
     */
    public abstract void saveToCache(T data);

    /**
     * Load data from cache.
     * Do NOT invoke this on your UI Thread.
     *
     * @return data to load
     */
    public abstract T loadFromCache();

}
