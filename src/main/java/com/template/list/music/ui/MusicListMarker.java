/*
 * Declares no members, so implementing it only tags a type without adding behavior.
 */
package com.template.list.music.ui;

public interface MusicListMarker {
}
