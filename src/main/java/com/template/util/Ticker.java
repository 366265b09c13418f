/*
 * Times named tasks for one ticker and prints them as a table. start stores the current epoch time
 * for a task. stop overwrites that time in place with the task's duration and also records how
 * long after the ticker's own start the task ended. prettyPrint lists every task in first-start
 * order, followed by any misuse logged in errorCallSequence. Both collections are synchronized
 * wrappers shared by all methods, and reset disables the ticker so that start, stop and
 * prettyPrint return early.
 */
package com.template.util;

import com.template.util.log.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Ticker {
    /**
     * A stored value above this is still a start epoch time, so the task is running; a value at or
     * below it is a finished duration.
     */
    private static final long THRESHOLD = 31536000000L; // one year in ms
    // (long@task_start_timestamp, long@task_duration)
    private final Map<String, Pair> taskMap =
            Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Collects messages for a repeated start, a stop without start, and a repeated stop, instead
     * of throwing.
     */
    private final List<String> errorCallSequence = Collections.synchronizedList(new ArrayList<>());
    private final String id;
    /**
     * A value of zero marks the ticker as disabled, which checkState tests before start, stop and
     * prettyPrint do any work.
     */
    private long tickerStartMillis;

    public Ticker(String id) {
        this.id = id;
        tickerStartMillis = System.currentTimeMillis();
    }

    public Ticker() {
        this("");
    }

    public String getId() {
        return id;
    }

    public void start(final String taskName) {
        start(taskName, true);
    }

    public void start(final String taskName, boolean showLog) {
        if (!checkState()) {
            return;
        }

        Pair task = taskMap.get(taskName);

        if (task == null) {
            // The second value stays 0 until stop fills it in.
            taskMap.put(taskName, new Pair(System.currentTimeMillis(), 0L));
            if (showLog) {
                MLog.info("Stub", taskName + " start");
            }
        } else {
            // CAUTION: NOT allow nest ticker
            errorCallSequence.add(taskName + " has started, call start again");
        }
    }

    public void stop(final String taskName) {
        stop(taskName, true);
    }

    public void stop(final String taskName, boolean showLog) {
        if (!checkState()) {
            return;
        }

        long currentTimeMills = System.currentTimeMillis();
        Pair task = taskMap.get(taskName);

        if (task == null) {
            errorCallSequence.add("[" + taskName + "] never started, but call stop");
        } else {
            // The value start from start time will be larger than THRESHOLD
            if (task.first > THRESHOLD) {
                // means the ticker is running
                task.first = currentTimeMills - task.first;
                // For example, with the ticker created at T, a task started at T+200 and stopped
                // at T+450 gets first 250 and second 450; a duration that small falls below
                // THRESHOLD, which marks the task as stopped.
                task.second = currentTimeMills - tickerStartMillis;
                if (showLog) {
                    MLog.info("Stub", taskName + " end timecost=" + task.first);
                }
            } else {
                // the task has stopped
                errorCallSequence.add("[" + taskName + "] has stopped, call stop again");
            }
        }
    }

    public String prettyPrint() {
        if (!checkState()) {
            return "";
        }

        StringBuilder sb = new StringBuilder(1024);

        sb.append("Ticker[");
        sb.append(getId());
        sb.append("]").append(" :\n");
        sb.append("Exec ms | Elapse ms | Task name").append("\n");

        // Iterating a synchronized map's entry set needs a manual lock on the map, or a concurrent
        // start could throw ConcurrentModificationException.
        synchronized (taskMap) {
            for (Map.Entry<String, Pair> entry : taskMap.entrySet()) {
                String taskName = entry.getKey();
                Pair task = entry.getValue();
                if (task.first > THRESHOLD) {
                    // means the ticker is running
                    long execTime = System.currentTimeMillis() - task.first;
                    // Running tasks show values measured now rather than stored ones, so each
                    // print of the same running task shows larger numbers.
                    long elapseTime = System.currentTimeMillis() - tickerStartMillis;

                    sb.append(String.format(Locale.getDefault(), "%7d", execTime));
                    sb.append(" | ");
                    sb.append(String.format(Locale.getDefault(), "%6d", elapseTime));
                    sb.append(" | ");
                    sb.append(taskName)
                            .append(" (Running)").append("\n");
                } else {
                    // the task has stopped
                    sb.append(String.format(Locale.getDefault(), "%7d", task.first));
                    sb.append(" | ");
                    sb.append(String.format(Locale.getDefault(), "%6d", task.second));
                    sb.append(" | ");
                    sb.append(taskName).append("\n");
                }
            }
        }

        // The same manual lock is needed while iterating the synchronized list.
        synchronized (errorCallSequence) {
            if (errorCallSequence.size() != 0) {
                sb.append("Error task Calls:").append("\n");
                for (String callErr : errorCallSequence) {
                    sb.append(callErr).append("\n");
                }
            }
        }


        return sb.toString();
    }

    public void reset() {
        taskMap.clear();
        errorCallSequence.clear();
        // Zero fails checkState, so later start, stop and prettyPrint calls return early, and
        // toString falls back to the id-only form.
        tickerStartMillis = 0L;
    }

    private boolean checkState() {
        return tickerStartMillis > 0;
    }

    @Override
    public String toString() {
        if (!checkState()) {
            return "Ticker(id=" + id + ")";
        } else {
            return prettyPrint();
        }
    }


    /**
     * first holds the start epoch time while running and the duration once stopped; second holds
     * the time from ticker start to task stop.
     */
    private static class Pair {
        long first;
        long second;

        Pair(long first, long second) {
            this.first = first;
            this.second = second;
        }
    }
}
