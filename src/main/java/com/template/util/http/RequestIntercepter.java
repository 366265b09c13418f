package com.template.util.http;

/**
 * RequestManager registers custom interceptors after its proxy-auth interceptor.
 */
public interface RequestIntercepter {
    /**
     * 持有详细的Request请求对象，可在请求执行前对其进行处理，如插入头信息
     *
     * @return onIntercept结果：true为执行，false取消执行
     * @param task
     */
    public boolean onIntercept(Request task);
}
