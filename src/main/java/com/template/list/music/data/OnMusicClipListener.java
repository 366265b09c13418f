/*
 * Callback with one method, onMusicStart, taking no arguments.
 */
package com.template.list.music.data;

public interface OnMusicClipListener {

    void onMusicStart();
}
