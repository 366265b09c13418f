/*
 * Empty interface declaring no methods; implementing it adds no behaviour.
 */
package com.zalsaza.api.videorecord;

public interface EmptyMarker {
}
