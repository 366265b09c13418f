/*
 * Wraps one stream's texture, SurfaceTexture and Surface so a producer's frames can be drawn with
 * GL. setup must run before any getter or release, because those use the objects it creates. A
 * producer draws into getSurface. onFrameAvailable then raises a flag under mFrameSyncObject, and
 * awaitNewImage waits for that flag and clears it. updateTexImage then latches the frame into the
 * texture read through getTextureId and getTransformMatrix.
 */
package com.zalsaza.svplayer.surface;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.view.Surface;

import com.zalsaza.toolbox.gles.texture.GlTexture;

/**
 * InputSurface类为某一流所对应的inputsurface封装类，其内部封装了一些对inputsurface的操作
 *
 */
public class InputSurface implements SurfaceTexture.OnFrameAvailableListener {
    public static final String TAG = "InputSurface";
    /**
     * 每个对象持有一个texture，在初始化该对象时，创建并初始化该texture
     */
    private GlTexture mTexture = null;

    private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;
    private Object mFrameSyncObject = new Object(); // guards mFrameAvailable
    private boolean mFrameAvailable = false;

    private float mRotateAngle = 0;

    /**
     * 使该InputSurface对象的SurfaceTexture 绑定到它对应的Gl Texture对象上，
     * 更新GPU端的纹理，将最新一帧的图像绘制到该texture上
     */
    public void updateTexImage() {
        mSurfaceTexture.updateTexImage();
    }

    /**
     * 初始化该InputSurface中的对象texture, surfaceTexture和surface
     */
    public void setup() {
        // Objects from an earlier setup are freed before they are replaced.
        if (mTexture != null) {
            mTexture.deInit();
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
        }
        mTexture = new GlTexture(true);
        // The SurfaceTexture is bound to the new texture's id, so each frame it receives lands in
        // that texture.
        mSurfaceTexture = new SurfaceTexture(mTexture.getTextureId());
        mSurfaceTexture.setOnFrameAvailableListener(this);
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(mSurfaceTexture);
    }

    /**
     * 释放该InputSurface中的对象texture, surfaceTexture和surface
     */
    public void release() {
        if (mTexture != null) {
            mTexture.deInit();
            mTexture = null;
        }
        // Assumes setup has run, since mSurface and mSurfaceTexture are used here without a null
        // check.
        mSurface.release();
        mSurfaceTexture.setOnFrameAvailableListener(null);
        mSurfaceTexture.release();
        mSurface = null;
        mSurfaceTexture = null;
    }

    public int getTextureId() {
        return mTexture.getTextureId();
    }

    public int getTextureTarget() {
        // Always the external OES target, which textures fed by a SurfaceTexture use.
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public Surface getSurface() {
        return mSurface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void getTransformMatrix(float[] mtx) {
        mSurfaceTexture.getTransformMatrix(mtx);
    }

    public void setRotateAngle(float rotateAngle) {
        mRotateAngle = rotateAngle;
    }

    public float getRotateAngle() {
        return mRotateAngle;
    }


    /**
     * Returns once a frame has arrived or after one wait of up to 200 ms, because a timeout or an
     * interrupt also sets the flag. Callers cannot tell these cases apart. The flag is cleared on
     * exit, so each signal is consumed once.
     */
    public void awaitNewImage() {
        final int TIMEOUT_MS = 200;
        synchronized (mFrameSyncObject) {
            while (!mFrameAvailable) {
                try {
                    mFrameSyncObject.wait(TIMEOUT_MS);
                    if (!mFrameAvailable) {
                        mFrameAvailable = true;
                    }
                } catch (InterruptedException ie) {
                    mFrameAvailable = true;
                }
            }
            mFrameAvailable = false;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (mFrameSyncObject) {
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    private GlTexture getTexture() {
        return mTexture;
    }

    /**
     * Takes the other instance's texture and surfaces by reference, so release on either instance
     * frees objects both hold. A null argument leaves this instance unchanged.
     */
    public void reset(InputSurface otherSurface) {
        if (otherSurface == null)
            return;
        mTexture = otherSurface.getTexture();
        mSurface = otherSurface.getSurface();
        mSurfaceTexture = otherSurface.getSurfaceTexture();
    }

}
