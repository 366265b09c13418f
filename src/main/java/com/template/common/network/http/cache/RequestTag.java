package com.template.common.network.http.cache;

/**
 * Has no methods, so implementing it adds no behaviour of its own.
 */
public interface RequestTag {
    // marker interface
}
