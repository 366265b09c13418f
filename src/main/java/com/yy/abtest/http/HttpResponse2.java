/*
 * Exposes only the response body, as a string, to callbacks.
 */
package com.yy.abtest.http;

public interface HttpResponse2 {
    public String getBody();
}
