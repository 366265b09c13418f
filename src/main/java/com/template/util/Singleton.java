package com.template.util;

/**
 * Template class that can be used to create singleton objects.
 * This makes creating Singleton objects easier, as well as making apps easier to unit test.
 */
public abstract class Singleton<T> {

    private T mInstance;

    protected abstract T newInstance();

    /**
     * Getter for the singleton instance of T. Uses "double-checked locking" to balance thread
     * safety with performance.
     *
     * 获取单例,使用双重锁检测机制
     */
    public final synchronized T get() {
        // Locks both this instance and Singleton.class, which every subclass shares. If
        // newInstance returns null, the next get() calls it again.
        if (mInstance == null) {
            synchronized (Singleton.class) {
                if (mInstance == null) {
                    mInstance = newInstance();
                }
            }
        }
        return mInstance;
    }
}
