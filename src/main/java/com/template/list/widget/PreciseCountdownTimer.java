/*
 * Countdown built on a daemon java.util.Timer. start schedules one task at a fixed rate. Each run
 * computes the time left from the task's scheduled run time instead of the wall clock, so late
 * runs do not add drift. The first run records the start and reports the full duration, and later
 * runs report the rest until it reaches zero. At that point the task cancels itself and calls
 * onFinished. Both callbacks run on the timer's own thread.
 */
package com.template.list.widget;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PreciseCountdownTimer extends Timer {

    /**
     * 开始时间
     */
    private long startTime = -1;
    private boolean resumed = false;
    /**
     * 是否停止
     */
    private boolean stopped = false;
    private boolean started = false;
    /**
     * 延迟时间
     */
    private long delay;
    /**
     * 间隔时间
     */
    private long interval;
    /**
     * 总时间
     */
    private long millisInFuture;

    private TimerTask task;


    public PreciseCountdownTimer(long millisInFuture, long interval, long delay) {
        super("PreciseCountdown", true);
        this.delay = delay;
        this.interval = interval;
        this.millisInFuture = millisInFuture;
        task = createTask(millisInFuture);
    }

    public PreciseCountdownTimer(long millisInFuture, long interval) {
        this(millisInFuture, interval, 0);
    }

    public abstract void onTick(long millisRemaining);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinished();

    /**
     * The task is created once in the constructor, so start works only once; scheduling it a
     * second time, or after stop, throws IllegalStateException.
     */
    public void start() {
        started = true;
        scheduleAtFixedRate(task, delay, interval);
    }

    public void stop() {
        stopped = true;
        if (null != task) {
            task.cancel();
        }
    }

    public void dispose() {
        cancel();
        this.purge();
    }

    private TimerTask createTask(final long millisInFuture) {
        return new TimerTask() {
            @Override
            public void run() {
                long millisRemaining;

                if (startTime >= 0 && !resumed) {
                    //The time remaining is the total time minus the time elapsed since the start time.
                    millisRemaining = millisInFuture - (this.scheduledExecutionTime() - startTime);

                    //If the time remaining is <= 0, finish
                    if (millisRemaining <= 0) {
                        this.cancel();
                        startTime = -1;
                        onFinished();
                        return;
                    }
                } else {
                    startTime = this.scheduledExecutionTime();
                    resumed = false;
                    millisRemaining = millisInFuture;
                }

                onTick(millisRemaining);
            }
        };
    }
}
