package com.template.util.http.data;

/**
 * 网络请求错误处理回调
 */
public interface FileResponseErrorListener {

    /**
     * 异常返回
     * @param exception 错误返回
     */
    void onErrorResponse(FileRequestException exception);

}
