package com.zalsaza.toolbox.gles.core;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Stand-in for the GL helpers of the media engine (GL cannot run here and no registry serves them): a texture id with its size; uploads only record the size.
 */
public class GlTexture {
    private static int sNextId = 1;
    private int mTextureId;
    private int mWidth;
    private int mHeight;

    static synchronized int nextId() {
        return sNextId++;
    }

    public GlTexture() {
        mTextureId = nextId();
    }

    public GlTexture(boolean externalOes) {
        this();
    }

    public GlTexture(int width, int height) {
        this();
        mWidth = width;
        mHeight = height;
    }

    public GlTexture(Bitmap bitmap, boolean recycle) {
        this(bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
    }

    public GlTexture(ByteBuffer data, int width, int height, int format, int type) {
        this(width, height);
    }

    public void loadData(ByteBuffer data, int width, int height, int format, int type) {
        mWidth = width;
        mHeight = height;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    public void releaseTexture(int textureId) {
    }

    public void deInit() {
        mTextureId = -1;
    }
}
