package com.zalsaza.svplayer;

/**
 * Stand-in for the frame format the engine's ffmpeg decoder reports (native, no registry
 * serves it): picture size and the padded plane size.
 */
public class MediaInfo {
    public int width;
    public int height;
    public int planeWidth;
    public int planeHeight;
}
