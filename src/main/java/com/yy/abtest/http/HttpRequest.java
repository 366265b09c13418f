/*
 * Describes a request by its URL alone; there is no method, header or body.
 */
package com.yy.abtest.http;

public interface HttpRequest {
    public String getUrl();
}
