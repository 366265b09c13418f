package com.template.edit.videoeditor.export;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * Receives the outcome of a video export: it observes the export pipeline, so each emitted result
 * goes to onSuccess and an error to onFailure; onProgress gets percents. onResult hands a result
 * with the effect extras and the time taken (seconds) to export, which by default just succeeds.
 */
public abstract class ExportCallback<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T result) {
        onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable e);

    public void onProgress(int progress) {
    }

    public void onResult(T result, Map extras, double duration) {
        export(result, extras, duration);
    }

    public void export(T result, Map extras, double duration) {
        onSuccess(result);
    }
}
