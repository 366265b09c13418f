package com.template.util.taskexecutor;

/**
 * Runs tasks off the main thread, after a delay, with a priority and an optional callback on the
 * main thread.
 */
public interface ITaskExecutor {

    void execute(Runnable runnable, long delayMillis);

    void execute(Runnable runnable, long delayMillis, int priority);

    void execute(Runnable runnable, Runnable callbackInMainThread, long delayMillis);

    void execute(Runnable runnable, Runnable callbackInMainThread, long delayMillis, int priority);

    void removeTask(Runnable runnable);
}
