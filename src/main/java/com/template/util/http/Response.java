package com.template.util.http;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Response<T> {
	public final T result;

	/** Cache metadata for this response, or null if the response is not cacheable. */
	public final Cache.Entry cacheEntry;

	/** Callback error if this is a failed response, otherwise null. */
	public final RequestError error;
	
	/** True if this response was a soft-expired one and a second one MAY be coming. */
    public boolean intermediate = false;
    
    /**
     * 缓存数据是否未更新
     */
    public boolean notModified = false;
    
    /** Returns a successful response containing the parsed result. */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        // Success is defined only by error being null, so success(null, null) still reports
        // isSuccess().
        return new Response<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(RequestError error) {
        // Error responses always carry null result and null cacheEntry.
        return new Response<T>(error);
    }

    /** Returns true if this response was successful, false otherwise. */
    public boolean isSuccess() {
        // intermediate and notModified are mutable and start false, regardless of which factory
        // built the response.
        return error == null;
    }
	
    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(RequestError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
