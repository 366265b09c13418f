/*
 * A char_ that does nothing: each method is empty, and mr always returns false.
 */
package io.fabric.sdk.android.services.if_;

public class do_<T> implements char_<T> {
    @Override
    public void absum(T t) {
    }

    @Override
    public void mp() {
    }

    @Override
    public void mq() {
    }

    @Override
    public boolean mr() {
        return false;
    }

    @Override
    public void ms() {
    }
}
