package com.template.util.http;

import com.google.gson.annotations.SerializedName;

/**
 * A server reply: code 0 is success, data holds the payload, message tells why it failed.
 */
public class HttpResult<T> {
    @SerializedName("code")
    public int code = -1;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public T data;

    public HttpResult() {
    }

    public HttpResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
