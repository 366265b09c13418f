package com.template.list.materialresources;

import java.util.concurrent.CountDownLatch;

import io.reactivex.disposables.Disposable;

/**
 * 构造的一个代理 disposable
 */
public class DelegatingDisposable implements Disposable {

    /**
     * Every call is forwarded here; with no delegate the object keeps its own disposed state.
     */
    private Disposable delegateDisposable;
    private volatile boolean disposed;
    private CountDownLatch latch;
    private Object requestKey;

    public void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    public void setRequestKey(Object requestKey) {
        this.requestKey = requestKey;
    }

    /**
     * Marks this disposed and releases a thread waiting on the latch, then clears the delegate
     * after disposing it, so later calls do nothing and isDisposed() returns true.
     */
    @Override
    public void dispose() {
        disposed = true;
        if (latch != null) {
            latch.countDown();
        }
        if(delegateDisposable != null) {
            delegateDisposable.dispose();
            delegateDisposable = null;
        }
    }

    /**
     * With no delegate this returns whether dispose() was called.
     */
    @Override
    public boolean isDisposed() {
        if (delegateDisposable != null) {
            return delegateDisposable.isDisposed();
        }
        return disposed;
    }
}
