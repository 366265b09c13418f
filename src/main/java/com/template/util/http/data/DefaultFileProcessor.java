/*
 * Runs queued file requests on a pool of daemon threads and hands each outcome back on the main
 * thread. add only queues a request, and nothing runs until start. start first calls stop, which
 * interrupts and forgets the threads from any earlier start, and then creates threadPoolSize new
 * workers named by the prefix plus their index. Every worker takes from the one shared blocking
 * queue, skips canceled requests, turns a RuntimeException from perform into an error response,
 * and posts delivery to the main looper, where cancellation is checked again.
 */
package com.template.util.http.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs file requests on threadPoolSize threads and delivers each outcome on the main thread.
 */
public class DefaultFileProcessor implements FileProcessor {

    private final int mThreadPoolSize;
    private final String mThreadNamePrefix;
    private final Handler mHandler;
    private final LinkedBlockingQueue<FileRequest> mQueue = new LinkedBlockingQueue<>();
    private final List<Thread> mThreads = new ArrayList<>();

    public DefaultFileProcessor(int threadPoolSize, String threadNamePrefix, Context context) {
        mThreadPoolSize = threadPoolSize;
        mThreadNamePrefix = threadNamePrefix;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public FileRequest add(FileRequest request) {
        mQueue.add(request);
        return request;
    }

    @Override
    public synchronized void start() {
        // Stopping first keeps a second start from leaving the old workers running beside the new
        // ones.
        stop();
        for (int i = 0; i < mThreadPoolSize; i++) {
            Thread thread = new Thread(this::dispatch, mThreadNamePrefix + i);
            thread.setDaemon(true);
            mThreads.add(thread);
            thread.start();
        }
    }

    @Override
    public synchronized void stop() {
        for (Thread thread : mThreads) {
            thread.interrupt();
        }
        mThreads.clear();
    }

    @SuppressWarnings("unchecked")
    private void dispatch() {
        while (!Thread.currentThread().isInterrupted()) {
            final FileRequest request;
            try {
                // take blocks an idle worker until a request arrives; an interrupt from stop while
                // waiting ends the worker here.
                request = mQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            if (request.isCanceled()) {
                continue;
            }
            FileResponse response;
            try {
                response = request.perform();
            } catch (RuntimeException e) {
                response = FileResponse.error(new FileRequestException(e));
            }
            final FileResponse result = response;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A request canceled after perform returned, but before this ran, still gets
                    // no callback.
                    if (!request.isCanceled()) {
                        request.deliver(result);
                    }
                }
            });
        }
    }
}
