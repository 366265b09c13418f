/*
 * Checks that FifoPriorityThreadPoolExecutor runs waiting tasks by priority and, for equal
 * priority, in arrival order. A first task holds the pool's single worker on a latch while three
 * prioritized tasks queue up; releasing the latch lets them run, and each appends its name to a
 * shared list.
 */
package com.template.util.taskexecutor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FifoPriorityThreadPoolExecutorTest {

    private static Runnable task(final int priority, final String name, final List<String> order, final CountDownLatch done) {
        // A local class so that it implements both Runnable and Prioritized, the interface the
        // executor reads a task's priority from.
        class Task implements Runnable, Prioritized {
            @Override
            public int getPriority() {
                return priority;
            }

            @Override
            public void run() {
                order.add(name);
                done.countDown();
            }
        }
        return new Task();
    }

    @Test
    public void waitingTasksRunByPriorityThenArrival() throws Exception {
        FifoPriorityThreadPoolExecutor pool = new FifoPriorityThreadPoolExecutor(1, 1,
                FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG);
        final CountDownLatch gate = new CountDownLatch(1);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Holds the worker until gate opens, so the three tasks that follow all wait
                    // in the queue together.
                    gate.await();
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        // Synchronized because the worker thread writes and the test thread reads.
        List<String> order = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch done = new CountDownLatch(3);
        pool.execute(task(1, "low", order, done));
        pool.execute(task(5, "high-first", order, done));
        pool.execute(task(5, "high-second", order, done));
        gate.countDown();
        // The result of await is ignored; if it times out, the assertion shows the partial order.
        done.await(5, TimeUnit.SECONDS);
        pool.shutdown();
        // The higher number runs first: both 5s come before 1, and the two 5s keep their
        // submission order.
        assertEquals("[high-first, high-second, low]", order.toString());
    }
}
