/*
 * Generic envelope holding code, msg and a typed data payload; it is Serializable, so serializing
 * it also requires data to be serializable.
 */
package com.template.common.network.http.respon;

import java.io.Serializable;

/**
 * 通用的返回类
 */
public class HttpResponse<T> implements ResponseBase, Serializable {

    public String msg;
    public T data;
    public int code;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

}
