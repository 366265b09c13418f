/*
 * Holds no state and only implements the EmptyMarker type.
 */
package com.zalsaza.api.common;

public class Segment implements EmptyMarker {
}
