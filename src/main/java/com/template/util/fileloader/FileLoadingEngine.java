/*
 * Schedules load tasks. Submissions are handled on engineExecutor, deduplicated by taskId in
 * mTaskMap, queued in mTaskList and started on taskExecutor, with mLoadingMap tracking started
 * tasks. Each finished task calls removeTask and then updateDownloadTaskList, which pulls the next
 * queued task, so the queue advances one start per finish plus one per new submission. mTaskList
 * is the lock for queue and registry changes, while mLoadingMap guards starts and cancels.
 */
package com.template.util.fileloader;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 下载任务调度器
 */
public class FileLoadingEngine {
    private ArrayList<LoadTask> mTaskList;
    private HashMap<String, LoadTask> mLoadingMap;
    private HashMap<String, LoadTask> mTaskMap;

    private final int mMaxLoadingSize = 5;
    private Handler handler;
    private Executor taskExecutor;
    private Executor engineExecutor;

    public FileLoadingEngine(Handler handler) {
        mTaskList = new ArrayList<LoadTask>();
        mLoadingMap = new HashMap<String, LoadTask>();
        mTaskMap = new HashMap<String, LoadTask>();
        engineExecutor = Executors.newFixedThreadPool(5);
        taskExecutor = Executors.newFixedThreadPool(5);
        this.handler = handler;
    }

    public void submit(final LoadTask task) {
        engineExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mTaskList) {
                    // The lookup and the insert happen under the mTaskList lock, so two
                    // submissions with the same id cannot both be queued.
                    final LoadTask localTask = mTaskMap.get(task.taskId);
                    if (localTask == null) { //如果任务不存在，则添加到任务队列中
                        FileLoader.log("下载任务不存在，新建个任务！");
                        mTaskMap.put(task.taskId, task);
                        mTaskList.add(task);
                        updateDownloadTaskList();
                    } else { //如果任务已经存在，则更换listener监听器，随后通知监听器进度
                        localTask.listener = task.listener;
                        if (localTask.listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FileLoader.log("下载任务已经存在，当前进度：" + localTask.mCurrProg);
                                    localTask.listener.onLoadingStarted(localTask.taskId);
                                    localTask.listener.onLoadingProgressUpdate(localTask.taskId, localTask.mCurrProg);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    public void updateDownloadTaskList() {
        synchronized (mTaskList) {
            synchronized (mLoadingMap) {
                // Starts at most one task per call, and only while no more than mMaxLoadingSize
                // tasks are recorded as loading.
                if (mLoadingMap.size() <= mMaxLoadingSize && mTaskList.size() > 0) {
                    LoadTask task = mTaskList.remove(0);
                    if (task != null) {
                        mLoadingMap.put(task.taskId, task);
                        taskExecutor.execute(task);
                    }
                }
            }
        }
    }

    public void removeTask(String taskId) {
        synchronized (mTaskList) {
            mLoadingMap.remove(taskId);
            mTaskMap.remove(taskId);
        }
    }

    public int getCurrentProg(String localPath) {
        // Keyed by taskId. Returns -1 when no task is registered, otherwise the task's last stored
        // percent.
        LoadTask task = mTaskMap.get(localPath);
        if (task != null) {
            return task.mCurrProg;
        }
        return -1;
    }

    public boolean isLoading(String filePath) {
        // True while a task is registered, whether it is still queued or already running.
        return !TextUtils.isEmpty(filePath) && mTaskMap.get(filePath) != null;
    }

    public void cancel(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        synchronized (mLoadingMap) {
            LoadTask task = mTaskMap.get(filePath);
            if (task != null) {
                // The listener is cleared before cancel, and the task stays registered until its
                // own run removes it.
                task.listener = null;
                task.cancel();
            }
        }
    }
}
