package com.template.util.http;

/**
 * Indicates that there was a network error when performing a Request.
 */
public class NetworkError extends RequestError {
    public NetworkError() {
    }

    public NetworkError(final Throwable cause) {
        super(cause);
    }

    /**
     * Carries the response for cases where one arrived but still counts as a network failure.
     */
    public NetworkError(final ResponseData response) {
        super(response);
    }
}
