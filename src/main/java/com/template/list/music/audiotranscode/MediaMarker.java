/*
 * Marker interface that declares no methods.
 */
package com.template.list.music.audiotranscode;

public interface MediaMarker {
}
