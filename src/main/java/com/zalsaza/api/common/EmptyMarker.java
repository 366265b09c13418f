/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.zalsaza.api.common;

public interface EmptyMarker {
}
