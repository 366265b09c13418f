/*
 * Contract for an object that stores and returns raw response bytes.
 */
package com.template.util.http.data;

/**
 * 用于存取服务器返回的数据
 */
public interface FileResponseData {

    void setData(byte[] data);

    byte[] getData();

}
