package com.template.util.http;

/**
 * 错误监听器
 */
public interface ResponseErrorListener {

	/**
	 * 任务失败后调用本方法做错误处理
	 * @param errorRequest 错误类型
	 */
	public void onErrorResponse(RequestError errorRequest);
}
