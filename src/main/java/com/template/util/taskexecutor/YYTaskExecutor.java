/*
 * Runs app work on shared background executors and hands results back to the main thread: a
 * fixed-size priority pool for general tasks, an unbounded-style IO pool, a single database
 * HandlerThread and main-thread or idle-time posting. A general task is wrapped in a pooled
 * ExecutorRunnable, either submitted right away or first delayed on the main-thread handler, and
 * is tracked in caches keyed by the caller's runnable so removeTask can cancel it at any stage.
 * QueueRunnableExcuter builds serial queues on top of the same pool, dispatching one task at a
 * time and starting the next from the finishing task's finally block.
 */
package com.template.util.taskexecutor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.template.util.BasicConfig;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.glideadapter.GlideExecutorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public class YYTaskExecutor {
	private static final String TAG = "YYTaskExecutor";
	private static volatile HandlEx sMainThreadHandler;

	/**
	 * Devices reporting four or more cores get 10 pool threads, others get 6; the same number is
	 * used as core and maximum size.
	 */
	private static final int THREADPOOL_SIZE = (HardwareUtil.getCpuCoreCount() >= 4) ? 10 : 6;
	/**
	 * Debuggable builds pick the THROW strategy and other builds LOG, passed into the pool that
	 * runs every execute() task.
	 */
	private static FifoPriorityThreadPoolExecutor sThreadPool = new FifoPriorityThreadPoolExecutor(THREADPOOL_SIZE, THREADPOOL_SIZE,
		BasicConfig.getInstance().isDebuggable() ? FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.THROW :
			FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG);

	/**
	 * With zero core threads and a SynchronousQueue nothing is queued: each submit reuses an idle
	 * thread or starts a new one up to 100, and idle threads exit after 60 seconds.
	 */
	private static ThreadPoolExecutor sIOThreadPool = new ThreadPoolExecutor(0, 100, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), Util.threadFactory("Template-IO-Pool", false));

	/**
	 * Maps a caller's runnable to the main-thread wrapper that is still waiting out its delay, so
	 * removeTask can cancel the post.
	 */
	private static final HashMap<Runnable, Runnable> sDelayExecutorRunnableCache = new HashMap<Runnable, Runnable>();
	/**
	 * Maps a caller's runnable to its pool wrapper from submission until it starts running; a
	 * second submit of the same runnable replaces the entry.
	 */
	private static final HashMap<Runnable, Runnable> sExecutorRunnableCache = new HashMap<Runnable, Runnable>();
	private static final HashMap<Runnable, CustomIdelHandler> sMainThreadIdelRunnableCache = new HashMap<Runnable, CustomIdelHandler>();

	/**
	 * DBHandlerThread starts itself in its constructor, so the getLooper() call on the next line
	 * has a running looper to return.
	 */
	private static final HandlerThread sDbHandlerThread = new DBHandlerThread("db handler thread");
	private static final Handler sDbHandler = new Handler(sDbHandlerThread.getLooper());

	private static Thread sMainThread = null;

	/**
	 * Passed to Process.setThreadPriority, where a lower value is favoured; execute() clamps
	 * requests to the range from HIGH (-2) to LOW (10).
	 */
	public static final int THREAD_PRIORITY_HIGH = -2;
	public static final int THREAD_PRIORITY_NORMAL = 5;
	public static final int THREAD_PRIORITY_LOW = 10;
	public static final int THREAD_PRIORITY_BACKGROUND = 7;

	/**
	 * Work posted here runs one item at a time, in posting order, on the single database thread.
	 */
	public static void dbThreadExecute(Runnable r) {
		sDbHandler.post(r);
	}

	public static void execute(Runnable runnable) {
		execute(runnable, 0);
	}

	public static void execute(Runnable runnable, long delayTime) {
		execute(runnable, null, delayTime, THREAD_PRIORITY_BACKGROUND);
	}

	public static Executor getThreadPool() {
		return sThreadPool;
	}

	public static Executor getIOThreadPool() {
		return sIOThreadPool;
	}

	public static void execute(Runnable runnable, long delayTime, int priority) {
		execute(runnable, null, delayTime, priority);
	}

	public static void execute(Runnable runnable, Runnable callback, long delayTime) {
		execute(runnable, callback, delayTime, THREAD_PRIORITY_BACKGROUND);
	}

	public static void execute(Runnable runnable, Runnable callback) {
		execute(runnable, callback, 0);
	}

	/**
	 * Null runnables are ignored; the callback, when given, is posted to the main thread after the
	 * task completes without throwing.
	 */
	public static void execute(Runnable runnable, Runnable callback, long delayTime, int priority) {
		if (runnable == null) {
			return;
		}
		// Negative delays become 0 and priorities are clamped, e.g. 20 becomes 10 and -5 becomes
		// -2.
		if (delayTime < 0) {
			delayTime = 0;
		}
		if (priority < THREAD_PRIORITY_HIGH) {
			priority = THREAD_PRIORITY_HIGH;
		} else if (priority > THREAD_PRIORITY_LOW) {
			priority = THREAD_PRIORITY_LOW;
		}
		// A recycled wrapper is reused when the pool has one; obtain() returns null when it is
		// empty, so a new wrapper is built here.
		ExecutorRunnable executorRunnable = ExecutorRunnable.obtain();
		if (executorRunnable == null) {
			executorRunnable = new ExecutorRunnable() {
				@Override
				public void run() {
					try {
						MLog.debug(TAG, "run begin " + task);
						// Pool threads are set back to 7 after each task, so only a non-default
						// priority needs a call here.
						if (priority != THREAD_PRIORITY_BACKGROUND) {
							Process.setThreadPriority(priority);
						}
						// Dropping the cache entry before running means removeTask can no longer
						// pull this wrapper out of the pool once it has started.
						synchronized (sExecutorRunnableCache) {
							sExecutorRunnableCache.remove(task);
						}
						long startTime = System.currentTimeMillis();
						// Submission time plus the requested delay is the expected start, e.g.
						// submitted at 0 with delay 1000 and started at 7000 gives 6000, which
						// triggers the warning.
						long totalRealDelayTime = startTime - this.startTaskTimeStamp - this.delayTime;
						if (totalRealDelayTime > 5000) {
							MLog.warn(TAG, "Task %s Had Bean delayed %d ms", task, totalRealDelayTime);
						}
						task.run();
						long endTime = System.currentTimeMillis();
						if (endTime - startTime > 5000) {
							MLog.warn(TAG, "Task %s Spend Too much Time, Suggest use IO Executor", task, endTime - startTime);
						}
						if (callBack != null) {
							getMainThreadHandler().post(callBack);
						}
						MLog.debug(TAG, "run end " + task);
					} catch (final Throwable t) {
						synchronized (sExecutorRunnableCache) {
							sExecutorRunnableCache.remove(task);
						}
						MLog.error("YYTaskExecutor execute error one:", t);
						// In debuggable builds the failure is rethrown on the main thread so it
						// crashes with the original stack trace; other builds only log it.
						if (BasicConfig.getInstance().isDebuggable()) {
							getMainThreadHandler().post(new Runnable() {
								public void run() {
									throw new RuntimeException(getStackTraceString(t), t);
								}
							});
						}
					} finally {
						// Restores the pool thread to 7 so the next task on this thread does not
						// inherit this task's priority.
						if (priority != THREAD_PRIORITY_BACKGROUND) {
							try {
								Process.setThreadPriority(THREAD_PRIORITY_BACKGROUND);
							} catch (Throwable tr) {
								MLog.error(TAG, " error ignore: " + tr.getMessage());
							}
						}
						// Runs last, after the callback post, because recycle() clears task,
						// callBack and priority and returns the wrapper for reuse.
						this.recycle();
					}
				}
			};
		}
		executorRunnable.task = runnable;
		executorRunnable.callBack = callback;
		executorRunnable.priority = priority;
		executorRunnable.delayTime = delayTime;
		executorRunnable.startTaskTimeStamp = System.currentTimeMillis();
		// Delayed tasks wait on the main-thread handler, and only when the delay ends is the
		// wrapper handed to the pool.
		if (delayTime > 0) {
			final Runnable target = runnable;
			final ExecutorRunnable realRunnable = executorRunnable;
			Runnable newRunnable = new Runnable() {
				@Override
				public void run() {
					synchronized (sDelayExecutorRunnableCache) {
						sDelayExecutorRunnableCache.remove(target);
					}
					execute(realRunnable);
				}
			};
			synchronized (sDelayExecutorRunnableCache) {
				sDelayExecutorRunnableCache.put(target, newRunnable);
			}
			postToMainThread(newRunnable, delayTime);
		} else {
			execute(executorRunnable);
		}
	}

	/**
	 * The caller's runnable is cached before the pool submit so removeTask can find the wrapper
	 * while it waits in the pool.
	 */
	private static void execute(ExecutorRunnable executorRunnable) {
		if (executorRunnable == null || executorRunnable.task == null) {
			return;
		}
		try {
			// After shutdown the task is dropped silently: it is neither cached nor run, and its
			// callback never fires.
			if (!sThreadPool.isShutdown()) {
				synchronized (sExecutorRunnableCache) {
					sExecutorRunnableCache.put(executorRunnable.task, executorRunnable);
				}
				sThreadPool.execute(executorRunnable);
			}
		} catch (final Throwable e) {
			if (BasicConfig.getInstance().isDebuggable()) {
				getMainThreadHandler().post(new Runnable() {
					@Override
					public void run() {
						throw new RuntimeException(getStackTraceString(e), e);
					}
				});
			}
			MLog.error(TAG, "execute error two:", e);
		}
	}

	/**
	 * Cancels a runnable at whichever stage it has reached: a pending delay post, a queued pool
	 * wrapper, or main-thread and idle posts of the same object. A task that is already running is
	 * not stopped.
	 */
	public static void removeTask(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		Runnable delayRunnable = null;
		synchronized (sDelayExecutorRunnableCache) {
			delayRunnable = sDelayExecutorRunnableCache.remove(runnable);
		}
		if (delayRunnable != null) {
			getMainThreadHandler().removeCallbacks(delayRunnable);
		}
		Runnable executorRunnable = null;
		synchronized (sExecutorRunnableCache) {
			executorRunnable = sExecutorRunnableCache.remove(runnable);
		}
		// Also clears any postToMainThread or postIdleRunnableToMainThread entries for the same
		// runnable object.
		removeRunnableFromMainThread(runnable);
		if (executorRunnable != null) {
			try {
				if (sThreadPool != null) {
					sThreadPool.remove(executorRunnable);
				}
			} catch (Throwable tr) {
				MLog.error(TAG, " error ignore: " + tr.getMessage());
			}
		}
	}

	public static IQueueTaskExecutor createAQueueExcuter() {
		return new QueueRunnableExcuter();
	}

	public static void postToMainThread(Runnable task) {
		postToMainThread(task, 0);
	}

	public static void postToMainThread(Runnable task, long delayTime) {
		if (task == null) {
			return;
		}
		getMainThreadHandler().postDelayed(task, delayTime);
	}

	public static void postIdleRunnableToMainThread(Runnable runnable) {
		CustomIdelHandler idelHandler = new CustomIdelHandler(runnable);
		synchronized (sMainThreadIdelRunnableCache) {
			sMainThreadIdelRunnableCache.put(runnable, idelHandler);
		}
		idelHandler.post();
	}

	public static void removeRunnableFromMainThread(Runnable r) {
		if (r == null) {
			return;
		}
		getMainThreadHandler().removeCallbacks(r);
		CustomIdelHandler idelHandler = null;
		synchronized (sMainThreadIdelRunnableCache) {
			idelHandler = sMainThreadIdelRunnableCache.remove(r);
		}
		if (idelHandler != null) {
			idelHandler.stop();
		}
	}

	/**
	 * The main thread is looked up from the main Looper on first call and cached for later
	 * comparisons.
	 */
	public static boolean isMainThread() {
		Thread cur = Thread.currentThread();
		if (sMainThread == null) {
			Looper looper = Looper.getMainLooper();
			if (looper != null) {
				sMainThread = looper.getThread();
			}
		}
		if (sMainThread == cur) {
			return true;
		}
		return false;
	}

	/**
	 * Shuts the general pool down and clears its reference; sThreadPool.isShutdown() then throws
	 * inside the later execute() try, which reaches its catch.
	 */
	public static synchronized void destroy() {
		if (sThreadPool != null) {
			try {
				sThreadPool.shutdown();
			} catch (Throwable e) {
				MLog.error(TAG, "Empty Catch on destroy", e);
			}
			sThreadPool = null;
		}
	}

	public static void resetImageExecutor() {
		GlideExecutorAdapter.resetImageExecutor(sThreadPool);
	}

	/**
	 * Double-checked creation on the volatile field, so all callers share one handler bound to the
	 * main Looper.
	 */
	private static HandlEx getMainThreadHandler() {
		if (sMainThreadHandler == null) {
			synchronized (YYTaskExecutor.class) {
				if (null == sMainThreadHandler) {
					sMainThreadHandler = new HandlEx("MainThreadHandler + 8", Looper.getMainLooper());
				}
			}
		}
		return sMainThreadHandler;
	}

	private static String getStackTraceString(Throwable tr) {
		return Log.getStackTraceString(tr);
	}

	public static abstract class RunnableEx implements Runnable {
		private Object mArg;

		public void setArg(Object arg) {
			mArg = arg;
		}

		public Object getArg() {
			return mArg;
		}
	}

	private static abstract class QueueExecutorRunnable extends ExecutorRunnable {
		long delayMills;
	}

	/**
	 * Pool wrapper holding the caller's task, callback, priority and timing; instances form a free
	 * list through mNext.
	 */
	private static abstract class ExecutorRunnable implements Prioritized, Comparable<Prioritized>, Runnable {
		Runnable task;
		Runnable callBack;
		int priority;
		long startTaskTimeStamp = 0;
		long delayTime = 0;

		@Override
		public int getPriority() {
			return priority;
		}

		@Override
		public int hashCode() {
			return priority;
		}

		/**
		 * Returns the other priority minus this one, e.g. this 10 against another 5 gives -5, so
		 * the larger priority value compares as smaller.
		 */
		@Override
		public int compareTo(Prioritized another) {
			return another.getPriority() - this.priority;
		}

		private void reset() {
			task = null;
			callBack = null;
			priority = THREAD_PRIORITY_BACKGROUND;
			startTaskTimeStamp = 0;
			delayTime = 0;
		}

		// Linked list of recycled instances, capped at MAX_POOL_SIZE
		private static final Object sPoolSync = new Object();
		private static ExecutorRunnable sPool;
		private static int sPoolSize = 0;
		private static final int MAX_POOL_SIZE = 100;
		private ExecutorRunnable mNext;

		/**
		 * Pops the head of the free list under the lock, or returns null when the list is empty.
		 */
		public static ExecutorRunnable obtain() {
			synchronized (sPoolSync) {
				if (sPool != null) {
					ExecutorRunnable m = sPool;
					sPool = sPool.mNext;
					m.mNext = null;
					sPoolSize--;
					return m;
				}
			}
			return null;
		}

		/**
		 * Resets the fields first, then pushes this instance onto the free list unless it already
		 * holds 100; beyond that the instance is left for garbage collection.
		 */
		void recycle() {
			reset();
			synchronized (sPoolSync) {
				if (sPoolSize < MAX_POOL_SIZE) {
					mNext = sPool;
					sPool = this;
					sPoolSize++;
				}
			}
		}
	}

	/**
	 * Serial queue: mTasks holds pending runnables in FIFO order, mRunning allows at most one
	 * dispatched task, and mDispatched records which wrapper that is.
	 */
	private static class QueueRunnableExcuter implements IQueueTaskExecutor {
		private ArrayList<Runnable> mTasks = new ArrayList<Runnable>();
		private ArrayMap<Runnable, QueueExecutorRunnable> mQueueExecutorRunnables = new ArrayMap<Runnable, QueueExecutorRunnable>();
		private boolean mRunning = false;
		private QueueExecutorRunnable mDispatched = null;

		private QueueRunnableExcuter() {
		}

		@Override
		public void execute(Runnable task, long timemills) {
			execute(task, timemills, THREAD_PRIORITY_BACKGROUND);
		}

		@Override
		public void execute(Runnable task, long timemills, int priority) {
			execute(task, null, timemills, priority);
		}

		@Override
		public void execute(Runnable task, Runnable callback, long timemills) {
			execute(task, callback, timemills, THREAD_PRIORITY_BACKGROUND);
		}

		@Override
		public void execute(final Runnable task, final Runnable callback, long timemills, int priority) {
			if (task == null) {
				return;
			}
			QueueExecutorRunnable queueRunnable = new QueueExecutorRunnable() {
				@Override
				public void run() {
					// Removing the entry at start means a resubmit of the same runnable during its
					// run is queued again as a new entry.
					synchronized (QueueRunnableExcuter.this) {
						mTasks.remove(task);
						mQueueExecutorRunnables.remove(task);
					}
					try {
						task.run();
						if (callback != null) {
							YYTaskExecutor.getMainThreadHandler().post(callback);
						}
					} finally {
						// Runs even when the task throws, so a failing task does not stall the
						// queue.
						synchronized (QueueRunnableExcuter.this) {
							mRunning = false;
						}
						executeNext();
					}
				}
			};
			queueRunnable.task = task;
			queueRunnable.callBack = callback;
			queueRunnable.delayMills = timemills;
			queueRunnable.priority = priority;
			synchronized (this) {
				// Removing before adding moves an already queued runnable to the end, e.g. queue
				// [A, B] plus A gives [B, A].
				mTasks.remove(task);
				mTasks.add(task);
				mQueueExecutorRunnables.put(task, queueRunnable);
			}
			executeNext();
		}

		@Override
		public void removeTask(Runnable task) {
			if (task == null) {
				return;
			}
			ExecutorRunnable executorRunnable = null;
			boolean wasDispatched = false;
			synchronized (this) {
				mTasks.remove(task);
				executorRunnable = mQueueExecutorRunnables.remove(task);
				if (executorRunnable != null && executorRunnable == mDispatched) {
					wasDispatched = true;
					mDispatched = null;
					mRunning = false;
				}
			}
			if (executorRunnable != null) {
				YYTaskExecutor.removeTask(executorRunnable);
			}
			if (wasDispatched) {
				executeNext();
			}
		}

		/**
		 * Starts the head of the queue only when nothing is dispatched; the flag is set inside the
		 * lock, so concurrent callers dispatch one task at most.
		 */
		private void executeNext() {
			QueueExecutorRunnable runnable = null;
			synchronized (this) {
				if (mRunning) {
					return;
				}
				if (!mRunning && mTasks.size() > 0) {
					runnable = mQueueExecutorRunnables.get(mTasks.get(0));
					mRunning = true;
					mDispatched = runnable;
				}
			}
			if (runnable != null) {
				// The wrapper goes through the general execute(), so its own delay and priority
				// apply there and it can be cancelled through removeTask.
				YYTaskExecutor.execute(runnable, null, runnable.delayMills, runnable.priority);
			}
		}
	}

	// Runs the runnable when the main thread goes idle, or after mRunnableDelayTime at the latest
	private static class CustomIdelHandler implements MessageQueue.IdleHandler {
		/**
		 * Read by reflection from the main Looper's mQueue field; when that read gives null,
		 * post() throws an Error.
		 */
		private static final MessageQueue mMainThreadQueue = (MessageQueue) ReflectionHelper.getFieldValue(Looper.getMainLooper(), "mQueue");
		private static final long mRunnableDelayTime = 10000;
		private static final Handler mHandler = new HandlEx("IdleHandler", Looper.getMainLooper());
		/**
		 * Timed path: after the delay it unregisters the idle handler so the runnable does not run
		 * a second time.
		 */
		private final Runnable mPostRunnable = new Runnable() {

			@Override
			public void run() {
				if (mMainThreadQueue != null) {
					mMainThreadQueue.removeIdleHandler(CustomIdelHandler.this);
				}
				mRunnable.run();
				synchronized (sMainThreadIdelRunnableCache) {
					sMainThreadIdelRunnableCache.remove(mRunnable);
				}
			}

		};

		private Runnable mRunnable = null;

		CustomIdelHandler(Runnable r) {
			mRunnable = r;
		}

		@Override
		public boolean queueIdle() {
			mHandler.removeCallbacks(mPostRunnable);
			mRunnable.run();
			synchronized (sMainThreadIdelRunnableCache) {
				sMainThreadIdelRunnableCache.remove(mRunnable);
			}
			return false;
		}

		/**
		 * Registers both paths at once, so the runnable runs on the first main-thread idle or
		 * after 10000 ms, whichever comes first.
		 */
		public void post() {
			if (mMainThreadQueue == null) {
				throw new Error("CustomIdelHandler main thread queue is null!");
			}
			mHandler.postDelayed(mPostRunnable, mRunnableDelayTime);
			mMainThreadQueue.addIdleHandler(this);
		}

		/**
		 * Removes both the idle registration and the timed post, so neither path runs afterwards.
		 */
		public void stop() {
			if (mMainThreadQueue != null) {
				mMainThreadQueue.removeIdleHandler(this);
				mHandler.removeCallbacks(mPostRunnable);
			}
		}
	}

	/**
	 * Starts itself on construction so that a Handler can be built on its looper immediately.
	 */
	static class DBHandlerThread extends HandlerThread {

		public DBHandlerThread(String name) {
			super(name);
			this.start();
		}

	}

}
