/*
 * Serves as both an RxJava observer and a Retrofit callback for one file request, turning either
 * kind of result into the abstract onSuccess or onFailure. Every terminal path then cancels the
 * pending progress task and drops the disposable and child list. After that, isDisposed reports
 * true and further progress is ignored. Progress arrives through onLoadingChange, which posts
 * onLoading through RxSchedulerUtil, and the tagged onLoading variant is reached only when a tag
 * is set.
 */
package com.template.util.retrofithttpclient.net;

import com.template.util.retrofithttpclient.util.RxSchedulerUtil;
import com.template.util.retrofithttpclient.util.RxTask;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The single callback when running single request task, or finish a task when running multi request task
 */
public abstract class FileCallbackObserver<T> implements Observer<T>, Callback<T> {
    private Disposable delegateDisposable;
    private List<FileCallbackObserver> childCallBackList = new ArrayList<>();
    private RxTask progressRxTask;
    private Object tag;

    public void setChildCallBackList(List<FileCallbackObserver> fileCallBackList) {
        this.childCallBackList = fileCallBackList;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

    @Override
    public void onSubscribe(Disposable d) {
        delegateDisposable = d;
        // Children receive the same disposable, so their isDisposed follows this request's
        // subscription.
        if (childCallBackList != null) for (FileCallbackObserver fileCallback : childCallBackList) {
            if (fileCallback != null) fileCallback.onSubscribe(d);
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
        cancelProgressTask();
        releaseDisposableAndChildCallback();
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
        cancelProgressTask();
        releaseDisposableAndChildCallback();
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // Retrofit treats codes 200 to 299 as successful, and any other code becomes a Throwable
        // carrying the HTTP message.
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onFailure(new Throwable(response.message()));
        }
        cancelProgressTask();
        releaseDisposableAndChildCallback();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t);
        cancelProgressTask();
        releaseDisposableAndChildCallback();
    }

    @Override
    public void onComplete() {
    }

    public void onLoading(long total, long progress) {
        if (this.tag != null) onLoading(tag, total, progress);
    }

    public void onLoadingChange(final long total, final long progress) {
        // Also true before onSubscribe and after any terminal call, since delegateDisposable is
        // then null.
        if (isDisposed()) {
            cancelProgressTask();
            return;
        }
        // Only the latest task is kept, so cancelProgressTask cancels that one alone and earlier
        // posted tasks are not tracked.
        progressRxTask = new RxTask<Object>(0) {
            @Override
            public void doOnRxUIThread() {
                onLoading(total, progress);
            }
        };
        RxSchedulerUtil.doTask(progressRxTask);
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable t);

    public void onSuccess(Object tag, T result) {
    }

    public void onFailure(Object tag, Throwable t) {
    }

    public void onLoading(Object tag, long total, long progress) {
    }

    private void cancelProgressTask() {
        if (progressRxTask != null) {
            progressRxTask.cancel();
            progressRxTask = null;
        }
    }

    private void releaseDisposableAndChildCallback() {
        delegateDisposable = null;
        if (childCallBackList != null) {
            // The list is cleared and nulled, so a later onSubscribe skips forwarding unless
            // setChildCallBackList supplies a new list.
            childCallBackList.clear();
            childCallBackList = null;
        }
    }

    public boolean isDisposed() {
        if (delegateDisposable != null) {
            return delegateDisposable.isDisposed();
        } else return true;
    }
}
