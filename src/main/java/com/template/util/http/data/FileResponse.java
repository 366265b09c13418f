/*
 * Holds either a result or a FileRequestException; the two factories set exactly one of them.
 * isSuccess looks only at exception, so success(null) still counts as a success whose result is
 * null.
 */
package com.template.util.http.data;

/**
 * 网络请求返回值
 * 如果请求发生异常，result返回null
 * 请求正常，exception返回null
 */
public class FileResponse<T> {

    public final T result;

    //异常对象
    public final FileRequestException exception;

    // 是否是中间态
    public boolean intermediate = false;

    private FileResponse(T result) {
        this.result = result;
        exception = null;
    }

    private FileResponse(FileRequestException error) {
        result = null;
        this.exception = error;
    }

    public static <T> FileResponse<T> success(T result) {
        return new FileResponse<>(result);
    }

    public static <T> FileResponse<T> error(FileRequestException exception) {
        return new FileResponse<>(exception);
    }

    public boolean isSuccess() {
        return exception == null;
    }

}
