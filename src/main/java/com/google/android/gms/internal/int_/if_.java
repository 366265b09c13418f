/*
 * Factory for executors built from a ThreadFactory plus int parameters; for_ implements it.
 */
package com.google.android.gms.internal.int_;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public interface if_ {
  ExecutorService do__5(ThreadFactory threadFactory, int somestring);

  ScheduledExecutorService do__4(int foo0, ThreadFactory foo1, int foo2);
}
