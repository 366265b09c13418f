/*
 * A Handler that carries a name, which toString shows. Its constructors mirror Handler's own; the
 * forms without a Looper bind to the current thread's Looper.
 */
package com.template.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

public class HandlEx extends Handler {
    private String mName;

    public HandlEx(String name) {
        setName(name);
    }

    public HandlEx(String name, Callback callback) {
        super(callback);
        setName(name);
    }

    public HandlEx(String name, Looper looper) {
        super(looper);
        setName(name);
    }

    public HandlEx(String name, Looper looper, Callback callback) {
        super(looper, callback);
        setName(name);
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "HandlerEx (" + mName + ") {}";
    }
}
