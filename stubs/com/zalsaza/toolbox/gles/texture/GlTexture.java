package com.zalsaza.toolbox.gles.texture;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Stand-in for the GL helpers of the media engine (GL cannot run here and no registry serves them): the same as com.zalsaza.toolbox.gles.core.GlTexture.
 */
public class GlTexture extends com.zalsaza.toolbox.gles.core.GlTexture {
    public GlTexture() {
        super();
    }

    public GlTexture(boolean externalOes) {
        super(externalOes);
    }

    public GlTexture(int width, int height) {
        super(width, height);
    }

    public GlTexture(Bitmap bitmap, boolean recycle) {
        super(bitmap, recycle);
    }

    public GlTexture(ByteBuffer data, int width, int height, int format, int type) {
        super(data, width, height, format, type);
    }
}
