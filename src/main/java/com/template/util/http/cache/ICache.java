/*
 * Empty interface that BaseCache implements; it declares no methods.
 */
package com.template.util.http.cache;

public interface ICache<T> {
}
