package com.template.util.http;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 抽象Request Dispatch的接口<br>
 * 必须提供start()和stop()重写方法<br>
 * 必须提供add(Request)新增请求的方法
 */
public interface RequestProcessor {

	/**
	 * add request to processor.
	 * @param request the request need to process.
	 * @return
	 */
	Request add(Request request);

	/**
	 * add request intercepter
	 *
	 * @param requestIntercepter
	 */
	void addRequestIntercepter(RequestIntercepter requestIntercepter);

	/**
	 * Starts the dispatchers in this queue.
	 */
	void start();

	/**
	 * Stops the Request dispatchers.
	 */
	void stop();

	/**
	 * Resumes the dispatchers in this queue.
	 */
	void resume();

	/**
	 * Pauses the dispatchers in this queue.
	 */
	void pause();

	AtomicBoolean getPause();

	/**
	 * RequestManager sets this from BasicConfig.isDebuggable() before calling start().
	 */
	boolean isDebug();

	/**
	 * @param debug
	 */
	void setDebug(boolean debug);

	/**
	 * RequestManager.submitCrashReportRequest passes null here, so implementations must accept a
	 * null handler. The change applies to every request queued afterwards.
	 */
	void setHandler(Handler handler);

	Handler getHandler();


	/**
	 * Cancels all requests in this queue for which the given filter applies.
	 * @param filter The filtering function to use
	 */
	void cancelAll(RequestFilter filter);

	/**
	 * Cancels all requests in this queue with the given tag.
	 * @param tag
	 */
	void cancelAll(Object tag);

	/**
	 * Cancels all requests in this queue.
	 */
	void cancelAll();


	/**
	 * Indicates that processing of the given request has finished.
	 */
	 public void finish(Request request);

	 ByteArrayPool getByteArrayPool();

	/**
	 * A simple predicate or filter interface for Requests, for use by
	 * {@link RequestProcessor#cancelAll(RequestFilter)}
	 */
	public interface RequestFilter {
		/**
		 * Returns true if the given request is to be canceled.
		 */
		boolean apply(Request<?> request);
	}


	/**
	 * 获取请求队列的当前状态
	 */
	String dump();

}
