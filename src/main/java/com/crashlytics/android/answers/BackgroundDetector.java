/*
 * Turns foreground and background callbacks into a delayed background notification.
 * onEnterBackground schedules a task on the given executor to run after 5 seconds, and
 * onEnterForeground cancels any task still pending. The pending future is shared through
 * backgroundTask, and the task clears it before it calls every registered listener.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

class BackgroundDetector {
    final AtomicReference<ScheduledFuture<?>> backgroundTask = new AtomicReference<>();
    private final ScheduledExecutorService executor;
    /**
     * Starts true, so onEnterBackground does nothing until onEnterForeground has been called once.
     */
    boolean inBackground = true;
    private final List<BackgroundListener> listeners = new ArrayList<>();
    private volatile boolean enabled = true;

    public interface BackgroundListener {
        void onBackground();
    }

    public BackgroundDetector(ScheduledExecutorService scheduledExecutorService) {
        this.executor = scheduledExecutorService;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    private void notifyBackground() {
        for (BackgroundListener onBackground : this.listeners) {
            onBackground.onBackground();
        }
    }

    public void addListener(BackgroundListener backgroundListener) {
        this.listeners.add(backgroundListener);
    }

    public void onEnterForeground() {
        this.inBackground = false;
        // getAndSet empties the slot so a later onEnterBackground can store a new future;
        // cancel(false) does not interrupt a task that is already running.
        ScheduledFuture scheduledFuture = this.backgroundTask.getAndSet(null);
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
    }

    public void onEnterBackground() {
        // A disabled detector, or a second background call with no foreground call between,
        // schedules nothing.
        if (this.enabled && !this.inBackground) {
            this.inBackground = true;
            try {
                // Listeners are notified only if no foreground event cancels the task within 5 seconds
                this.backgroundTask.compareAndSet(null, this.executor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Emptying the slot lets the next compareAndSet from null succeed.
                        BackgroundDetector.this.backgroundTask.set(null);
                        BackgroundDetector.this.notifyBackground();
                    }
                }, 5000L, TimeUnit.MILLISECONDS));
            } catch (RejectedExecutionException e) {
                // On rejection inBackground stays true, so no notification follows for this
                // transition.
                Fabric.getLogger().d("Answers", "Failed to schedule background detector", e);
            }
        }
    }
}
