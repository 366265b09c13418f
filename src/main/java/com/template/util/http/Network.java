package com.template.util.http;

/**
 * An interface for performing requests.
 */
public interface Network {
    /**
     * Performs the specified request.
     */
    ResponseData performRequest(Request<?> request) throws RequestError;

    /**
     * Counterpart to performRequest; each implementation decides what an abort stops.
     */
    void abort();
}
