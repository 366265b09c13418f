package com.template.list.materialresources;

import java.util.concurrent.CountDownLatch;

import io.reactivex.disposables.Disposable;

/**
 * 构造的一个代理 disposable
 */
public class DelegatingDisposable implements Disposable {

    /**
     * Every call is forwarded here; with no delegate the object reports itself as disposed.
     */
    private Disposable delegateDisposable;
    private CountDownLatch latch;
    private Object requestKey;

    public void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    public void setRequestKey(Object requestKey) {
        this.requestKey = requestKey;
    }

    /**
     * Clears the delegate after disposing it, so later calls do nothing and isDisposed() returns
     * true.
     */
    @Override
    public void dispose() {
        if(delegateDisposable != null) {
            delegateDisposable.dispose();
            delegateDisposable = null;
        }
    }

    /**
     * With no delegate this returns true, the same as after dispose().
     */
    @Override
    public boolean isDisposed() {
        if (delegateDisposable != null) {
            return delegateDisposable.isDisposed();
        }
        return true;
    }
}
