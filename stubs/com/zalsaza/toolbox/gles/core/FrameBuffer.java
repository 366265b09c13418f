package com.zalsaza.toolbox.gles.core;

/**
 * Stand-in for the GL helpers of the media engine (GL cannot run here and no registry serves them): a frame buffer of a size with the ids of its buffer and texture; binding does nothing.
 */
public class FrameBuffer {
    private static int sNextId = 1;
    private final int mWidth;
    private final int mHeight;
    private int mFrameBufferId;
    private int mTextureId;

    public FrameBuffer(int width, int height) {
        mWidth = width;
        mHeight = height;
        synchronized (FrameBuffer.class) {
            mFrameBufferId = sNextId++;
            mTextureId = GlTexture.nextId();
        }
    }

    public void bind() {
    }

    public void unbind() {
    }

    public void deInit() {
        mFrameBufferId = -1;
        mTextureId = -1;
    }

    public int getFrameBufferId() {
        return mFrameBufferId;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
