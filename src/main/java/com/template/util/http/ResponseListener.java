package com.template.util.http;

/**
 * 正确监听器
 */
public interface ResponseListener<T> {

	/**
	 * 任务成功后调用本方法作为接收
	 *
	 * @param response
	 *            作为返回的结果
	 */
	public void onResponse(T response);
}
