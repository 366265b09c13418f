package com.template.util.http;

/**
 * 重试策略
 */
public interface RetryPolicy {

	/**
	 * Returns the current timeout.
	 * @return 当前超时间
	 */
	public int getCurrentTimeout();

	/**
	 * Returns the current retry count.
	 * @return 当前重试次数
	 */
	public int getCurrentRetryCount();

	/**
	 * 重试方法，调用这个方法就代表进行了重试操作
	 * 
	 * @param request 当前请求
	 * @param error 当前请求的失败原因
	 * @throws RequestError 不再重试时抛出此异常
	 */
	public void retry(Request request, RequestError error) throws RequestError;
}
