package com.zalsaza.svplayer;

/**
 * Kinds of decoder the player makes.
 */
public class MediaDecoder {
    public enum CodecType {
        VIDEO,
        AUDIO
    }
}
