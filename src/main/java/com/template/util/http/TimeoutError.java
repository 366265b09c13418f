/*
 * Request error for a timed-out request, with or without a cause.
 */
package com.template.util.http;

public class TimeoutError extends RequestError {
    public TimeoutError(Throwable cause) {
        super(cause);
    }

    public TimeoutError() {
    }
}
