/*
 * Wraps one raw EGL14 surface created by its Egl14Core and routes each operation back through that
 * core, which unwraps it with getEglSurface. A wrapper holds at most one surface at a time.
 * Creating a second one first destroys the first. releaseSurface returns the wrapper to the empty
 * EGL_NO_SURFACE state so it can be reused, as SurfaceRenderTarget.replaceSurface does.
 */
package com.zalsaza.toolbox.gles.egl;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLSurface;

import com.zalsaza.toolbox.log.Logger;

@TargetApi(17)
public class Egl14Surface implements EglSurface {
    private static final String TAG = "int";
    protected Egl14Core mCore;
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
    /**
     * Set only by createPbufferSurface; stays -1 for window surfaces and returns to -1 after
     * release.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    protected Egl14Surface(Egl14Core core) {
        this.mCore = core;
    }

    @TargetApi(17)
    @Override
    public void createSurface(Object surface) {
        if (mEglSurface != EGL14.EGL_NO_SURFACE) {
            Logger.error(TAG, "surface already created");
            releaseSurface();
        }

        // A failed creation throws inside the core, leaving this wrapper empty after the release
        // above.
        mEglSurface = mCore.createWindowSurface(surface);
    }

    @TargetApi(17)
    @Override
    public void createPbufferSurface(int width, int height) {
        if (mEglSurface != EGL14.EGL_NO_SURFACE) {
            Logger.error(TAG, "surface already created");
            releaseSurface();
        }
        mEglSurface = mCore.createPbufferSurface(width, height);
        mWidth = width;
        mHeight = height;
    }

    @TargetApi(17)
    @Override
    public void releaseSurface() {
        if (mEglSurface != EGL14.EGL_NO_SURFACE) {
            mCore.destroySurface(mEglSurface);
            mEglSurface = EGL14.EGL_NO_SURFACE;
        }
        mHeight = mWidth = -1;
    }

    @Override
    public void makeCurrent() {
        mCore.makeCurrent(this);
    }

    @Override
    public void flush() {
        mCore.flush();
    }


    @Override
    public boolean swapBuffers() {
        if (mEglSurface == EGL14.EGL_NO_SURFACE) {
            Logger.error(TAG, "surface not created");
            return false;
        }
        // Goes through the core's type-checked swapBuffers, which unwraps this wrapper again.
        boolean result = mCore.swapBuffers(this);
        if (!result) {
            Logger.error(TAG, "WARNING: swapBuffers() failed");
        }
        return result;
    }

    @Override
    public void setPresentationTime(long nsecs) {
        mCore.setPresentationTime(this, nsecs);
    }

    public EGLSurface getEglSurface() {
        return mEglSurface;
    }


}
