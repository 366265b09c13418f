package com.template.list.home.singleton;

/**
 * Holds one instance, created by create(params) on the first get and returned by every later get.
 */
public abstract class LazySingleton<T, P> {

    private volatile T instance;

    protected abstract T create(P params);

    public final T get(P params) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create(params);
                }
            }
        }
        return instance;
    }
}
