package com.template.util.retrofithttpclient.util;

import io.reactivex.disposables.Disposable;

/**
 * Work for RxSchedulerUtil.doTask: doOnRxIOThread off the main thread, then doOnRxUIThread on it.
 * cancel() before they run skips both.
 */
public abstract class RxTask<T> {

    private final T mData;
    private Disposable mDisposable;

    public RxTask(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public void doOnRxIOThread() {
    }

    public abstract void doOnRxUIThread();

    void setDisposable(Disposable disposable) {
        mDisposable = disposable;
    }

    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
