package com.template.util.http;

/**
 * The server refused the request's credentials (HTTP 401 or 403).
 */
public class AuthFailureError extends RequestError {
    public AuthFailureError() {
    }

    public AuthFailureError(ResponseData response) {
        super(response);
    }
}
