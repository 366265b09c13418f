package com.zalsaza.svplayer;

/**
 * Stand-in for the player's decoded-frame record (the native player renders frames; no
 * registry serves it): the frame's time and size.
 */
public class FrameInfo {
    public long ptsUs;
    public int width;
    public int height;
}
