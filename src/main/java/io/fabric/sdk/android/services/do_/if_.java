/*
 * In-memory cache for do_: vester returns the held field, and do__5 replaces it after a load.
 */
package io.fabric.sdk.android.services.do_;

import android.content.Context;

public class if_<T> extends do_<T> {
    private T value;

    public if_() {
        this(null);
    }

    public if_(for_<T> loader) {
        super(loader);
    }

    @Override
    protected T vester(Context context) {
        // A null here counts as a miss.
        return this.value;
    }

    @Override
    protected void do__5(Context context, T t) {
        this.value = t;
    }
}
