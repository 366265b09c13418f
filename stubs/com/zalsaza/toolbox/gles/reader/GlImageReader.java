package com.zalsaza.toolbox.gles.reader;

/**
 * Stand-in for the GL pixel reader of the media engine (GL cannot run here and no registry
 * serves it): a read gives a cleared RGBA buffer of the asked size.
 */
public class GlImageReader {
    public GlImageReader(int width, int height, boolean flip) {
    }

    public byte[] read(int textureId, int width, int height) {
        return new byte[Math.max(0, width) * Math.max(0, height) * 4];
    }
}
