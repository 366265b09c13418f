package com.zalsaza.svplayer.surface;

/**
 * Stand-in for the player's GL surface manager (GL cannot run here and no registry serves the
 * engine): the handle of an input surface lent to a decoder stream.
 */
public class PlayerGLManager {
    public static class SurfaceWrapper {
        public int streamId;
        public InputSurface surface;
    }
}
