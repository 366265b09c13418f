/*
 * Bridges a VideoExporter's TranscodeListener callbacks to an ExportCallback, and is also a
 * Disposable so the export can be cancelled. A single-count latch is released by the first of
 * onEnd, onError or dispose; a waiting caller then reads isSuccess and getError. Float progress
 * from the exporter is re-posted to the Android main thread as a whole percentage. Wire in the
 * exporter and the delegate disposable before exporting, because isDisposed reports true while no
 * delegate is set.
 */
package com.template.edit.videoeditor.export;

import com.template.edit.videoeditor.VideoPreviewDebugFragment;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.api.transcode.VideoExporter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;

/**
 * 视频导出任务
 */
public class ExportVideoDisposable extends ExportCallback implements TranscodeListener, Disposable {

    /**
     * Subscription for the latest main-thread progress post; each new post replaces it, and it is
     * disposed on dispose or when progress arrives after disposal.
     */
    private Disposable progressDisposable;
    private boolean success = false;
    /**
     * Only the first countDown releases waiters; further calls from the other terminal paths leave
     * the count at zero.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    /**
     * Set to null once the exporter is released, after which every forwarded event is dropped.
     */
    private ExportCallback callback;
    private Disposable delegateDisposable;
    private VideoExporter exporter;
    private Exception error;

    public ExportVideoDisposable(ExportCallback callback) {
        this.callback = callback;
    }

    public void setDelegateDisposable(Disposable delegateDisposable) {
        this.delegateDisposable = delegateDisposable;
    }

    public void setExporter(VideoExporter exporter) {
        this.exporter = exporter;
    }

    public boolean isSuccess() {
        return success;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public void scheduleExporterRelease() {
        // Hands cancel and release to YYTaskExecutor, so dispose does not run them on the calling
        // thread.
        YYTaskExecutor.execute(() -> {
            releaseAndDetach();
        });
    }

    private void releaseAndDetach() {
        releaseExporter();
        this.callback = null;
    }

    /**
     * Synchronized together with the null check so that two concurrent callers release the
     * exporter at most once; later calls do nothing.
     */
    synchronized public void releaseExporter() {
        if (this.exporter != null) {
            this.exporter.cancel();
            this.exporter.release();
            // A failure while detaching the listener is logged and swallowed, so the exporter
            // field is still cleared.
            try {
                this.exporter.setMediaListener(null);
            } catch (Throwable e) {
                MLog.error("ExportVideoDisposable", "setMediaListener Error!!!", e);
            }
            this.exporter = null;
        }
    }

    @Override
    public void dispose() {
        // Counts down first, so a thread waiting on the latch wakes even when neither onEnd nor
        // onError ever fires; success then stays false and error stays null.
        this.latch.countDown();
        disposeProgress();
        Disposable delegateDisposable = this.delegateDisposable;
        if (delegateDisposable != null) {
            delegateDisposable.dispose();
            this.delegateDisposable = null;
        }
        scheduleExporterRelease();
    }

    private void disposeProgress() {
        Disposable progressDisposable = this.progressDisposable;
        if (progressDisposable != null) {
            progressDisposable.dispose();
            this.progressDisposable = null;
        }
    }

    @Override
    public boolean isDisposed() {
        // With no delegate, which is the case before setDelegateDisposable and after dispose, this
        // reports true, and onProgress drops updates.
        Disposable delegateDisposable = this.delegateDisposable;
        if (delegateDisposable != null) {
            return delegateDisposable.isDisposed();
        }
        return true;
    }

    @Override
    public void onSuccess(Object result) {
        ExportCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFailure(Throwable e) {
        ExportCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    @Override
    public void onProgress(int progress) {
        ExportCallback callback = this.callback;
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        ExportCallback callback = this.callback;
        if (callback != null) {
            callback.onSubscribe(d);
        }
    }

    @Override
    public final void onProgress(float progress) {
        if (isDisposed()) {
            disposeProgress();
            return;
        }
        // Progress is captured from the exporter thread and converted on the main thread: 0.456f
        // becomes (int) 45.6, so the callback receives 45.
        Observable.just("onProgress")
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        progressDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        reportProgress(s);
                    }

                    public void reportProgress(String s) {
                        ExportVideoDisposable.this.onProgress((int) (progress * 100));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    @Override
    public void onExtraInfo(int what, String extraInfo) {
        // Any extra info, whatever its code or text, turns off the software-decoder flag on the
        // debug fragment.
        VideoPreviewDebugFragment.setExportSwDecoder(false);
    }

    @Override
    public final void onError(int errorCode, String message) {
        this.success = false;
        // Keeps the code next to the text, so message "fail" with code -2 is stored as "fail(-2)".
        this.error = new Exception(message + "(" + errorCode + ")");
        this.latch.countDown();
    }

    @Override
    public void onEnd() {
        this.success = true;
        this.latch.countDown();
    }

    public Exception getError() {
        return error;
    }
}
