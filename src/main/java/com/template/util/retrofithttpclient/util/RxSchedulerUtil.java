/*
 * Runs RxTask work off the main thread and then on the Android main thread, installs a
 * process-wide RxJava error handler, and offers a transformer that moves a stream between threads.
 * The doTask overloads all end in one chain that emits the task once after a delay, runs
 * doOnRxIOThread, then runs doOnRxUIThread on the main thread. The task gets the chain's
 * Disposable as soon as doTask is called. setRxJavaErrorHandler does nothing once a handler exists
 * or the plugins are locked.
 */
package com.template.util.retrofithttpclient.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

public class RxSchedulerUtil {

    /**
     * Runs with zero delay, but the chain is still scheduled, so doTask returns before either step
     * runs.
     */
    public static <T> void doTask(RxTask<T> task) {
        doTask(task, 0);
    }

    /**
     * The delay is read as milliseconds, so 500 waits half a second before doOnRxIOThread.
     */
    public static <T> void doTask(RxTask<T> task, long delay) {
        doTask(task, delay, TimeUnit.MILLISECONDS);
    }

    public static <T> void doTask(RxTask<T> task, long delay, TimeUnit timeUnit) {
        Observable.just(task)
                .delay(delay, timeUnit)
                .doOnNext(new Consumer<RxTask<T>>() {
                    @Override
                    public void accept(RxTask<T> tRxTask) throws Exception {
                        // Runs after the delay, off the main thread.
                        tRxTask.doOnRxIOThread();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Called on the thread that calls doTask, before the delay starts, so the
                        // task can dispose the chain and stop both steps.
                        task.setDisposable(disposable);
                    }
                })
                .subscribe(new Consumer<RxTask>() {
                    @Override
                    public void accept(RxTask tRxTask) throws Exception {
                        // Delivered on the Android main thread by observeOn.
                        tRxTask.doOnRxUIThread();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An exception from either step ends the chain and is only printed.
                        throwable.printStackTrace();
                    }
                });
    }


    public static void setRxJavaErrorHandler() {
        // Never replaces an existing handler, and skips locked plugins because setErrorHandler
        // throws after lockdown.
        if (RxJavaPlugins.getErrorHandler() != null || RxJavaPlugins.isLockdown()) {
            return;
        }

        // 捕获 UndeliverableException，IO 与中断异常直接忽略
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // Unwraps only one level, so an undeliverable IOException matches below; a null
                // cause matches no check and is dropped.
                if (e instanceof UndeliverableException) {
                    e = e.getCause();
                }
                if ((e instanceof IOException) || (e instanceof SocketException)) {
                    return;
                }
                if (e instanceof InterruptedException) {
                    return;
                }
                // These types, and IllegalStateException below, go to the current thread's
                // uncaught handler; any other type falls through every check and is ignored.
                if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);// 上抛到当前线程的 UncaughtExceptionHandler
                    return;
                }
                if (e instanceof IllegalStateException) {
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e); // 转移到当前线程的 UncaughtExceptionHandler
                    return;
                }
            }
        });
    }

    /**
     * Use with compose: subscription runs on the IO scheduler and items arrive on the main thread;
     * each call builds a new transformer.
     */
    public static <T> ObservableTransformer<T, T> applyIO2MainSchedulersTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

}
