/*
 * RequestError subtype whose constructors each forward unchanged to the matching RequestError
 * constructor.
 */
package com.template.util.http;

/**
 * 服务端返回的数据错误
 */
public class ServerError extends RequestError {

	public ServerError(ResponseData response) {
		super(response);
	}

	public ServerError() {
		super();
	}
	public ServerError(String msg) {
		super(msg);
	}
}
