package com.zalsaza.api.common;

/**
 * Marks a view that follows a player's playback; the player view interfaces extend it.
 */
public interface PlaybackListener {
}
