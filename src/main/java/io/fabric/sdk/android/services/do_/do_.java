package io.fabric.sdk.android.services.do_;

import android.content.Context;

/**
 * Per-instance cache. On a miss it loads through an optional delegate loader, or else through the
 * factory.
 */
public abstract class do_<T> implements for_<T> {
    private final for_<T> dYG;

    public do_() {
        this(null);
    }

    public do_(for_<T> loader) {
        this.dYG = loader;
    }

    // Returns the cached value; on a miss it is loaded through the delegate or the factory and stored.
    @Override
    public final synchronized T do__4(Context context, int_<T> factory) throws Exception {
        T v;
        v = vester(context);
        if (v == null) {
            // If the delegate or factory throws, nothing is stored and the exception propagates.
            v = this.dYG != null ? this.dYG.do__4(context, factory) : factory.multi(context);
            if__3(context, v);
        }
        return v;
    }

    private void if__3(Context context, T t) {
        // A null load result is rejected before do__5, so subclasses never store null.
        if (t == null) {
            throw new NullPointerException();
        }
        do__5(context, t);
    }

    protected abstract void do__5(Context context, T t);

    protected abstract T vester(Context context);
}
