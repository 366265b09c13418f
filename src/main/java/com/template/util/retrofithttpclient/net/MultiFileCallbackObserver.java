/*
 * Combines progress reported by several tasks into one weighted figure and forwards it only when
 * it grows. Each onLoadingChange stores the task's latest value under its tag, sums every stored
 * value times 1/taskCount, and posts the result to onMultiLoading via an RxTask. Calling onNext
 * reports 1 before onMultiSuccess. Because taskCount is read on each update, it should be set
 * before progress arrives.
 */
package com.template.util.retrofithttpclient.net;

import com.template.util.retrofithttpclient.util.RxSchedulerUtil;
import com.template.util.retrofithttpclient.util.RxTask;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Observe multiple the same task progress callback
 */
public abstract class MultiFileCallbackObserver<T> implements Observer<T> {
    private HashMap<Object, Float> onProgressMap = new HashMap<>();
    private Disposable delegateDisposable;
    private int taskCount = 1;
    private RxTask progressRxTask;
    private float curProgress = 0;

    @Override
    public void onSubscribe(Disposable d) {
        delegateDisposable = d;
        // A new subscription starts from zero, so values from a previous run do not inflate the
        // total.
        onProgressMap.clear();
        curProgress = 0;
    }

    @Override
    public void onNext(T t) {
        onMultiLoadingWrap(1);
        onMultiSuccess(t);
    }

    public void onMultiSuccess() {
    }

    public abstract void onMultiSuccess(T result);

    public abstract void onMultiFailure(Throwable t);

    @Override
    public void onError(Throwable e) {
        onMultiFailure(e);
    }

    @Override
    public void onComplete() {
    }

    private void onMultiLoadingWrap(float progress) {
        // Keeps reported progress monotonic: lower or equal values are dropped, such as a late
        // task posting after onNext sent 1.
        if(progress > curProgress) {
            this.curProgress = progress;
            onMultiLoading(progress);
        }
    }

    public void onMultiLoading(float progress) {
    }

    public void setTaskCount(int taskCount) {
        // Non-positive counts are ignored, leaving the previous count (initially 1) and keeping
        // the 1/taskCount weight finite.
        if (taskCount <= 0) {
            return;
        }
        this.taskCount = taskCount;
    }

    public void onLoadingChange(Object tag, final float progress) {
        if (isDisposed()) {
            cancelProgressTask();
            return;
        }
        float totalProgress = updateSingleTaskForProgress(tag, progress);
        progressRxTask = new RxTask<Object>(0) {
            @Override
            public void doOnRxUIThread() {
                onMultiLoadingWrap(totalProgress);
            }
        };
        RxSchedulerUtil.doTask(progressRxTask);
    }

    private float updateSingleTaskForProgress(Object tag, float singleProgress) {
        float totalProgress = 0;
        synchronized (onProgressMap) {
            if (tag != null) onProgressMap.put(tag, singleProgress);
            for (Map.Entry<Object, Float> entry : onProgressMap.entrySet()) {
                // Example: taskCount 4 with tag A at 0.5 and tag B at 1.0 gives 0.5 × 0.25 + 1.0 ×
                // 0.25 = 0.375. A null tag adds nothing new but still returns the current sum.
                totalProgress += entry.getValue() * (1.0f / taskCount);
            }
        }
        return totalProgress;
    }

    private boolean isDisposed() {
        if (delegateDisposable != null) {
            return delegateDisposable.isDisposed();
        } else return true;
    }

    private void cancelProgressTask() {
        if (progressRxTask != null) {
            progressRxTask.cancel();
            progressRxTask = null;
        }
    }

}
