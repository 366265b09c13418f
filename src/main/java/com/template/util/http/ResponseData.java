/*
 * Holds an HTTP response's status code, raw body bytes, headers and not-modified flag; only data
 * is non-final and can be replaced.
 */
package com.template.util.http;

import java.util.Collections;
import java.util.Map;

public class ResponseData {

	/**
	 * HTTP status code
	 */
	public final int statusCode;

    /**
     * Raw data from this response
     */
	public byte[] data;

	/**
	 * 数据是否未修改
	 */
	public final boolean notModified;
	
	/**
	 * Response headers
	 */
	public final Map<String, String> headers;

    public ResponseData(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
		this.statusCode = statusCode;
		this.data = data;
        this.headers = headers;
		this.notModified = notModified;
	}

  	/**
  	 * Shorthand for a plain 200 response; the empty map keeps headers non-null on this path.
  	 */
  	public ResponseData(byte[] data) {
        this(200,data,Collections.<String, String> emptyMap(),false);
  	}

    public ResponseData(byte[] data, Map<String, String> headers) {
        this(200,data,headers,false);
    }

    @Override
	public String toString() {
		// Prints the body length rather than its bytes, or null when data is null.
		return "ResponseData{" +
				"statusCode=" + statusCode +
                ", headers=" + headers +
				", notModified=" + notModified +
                ", dataSize=" + (null==data?"null":data.length) +
                '}';
  	}

}
