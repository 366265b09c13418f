/*
 * Wraps one EGL surface, either a window or a pbuffer, and forwards make-current, flush and buffer
 * swaps to the shared EglCore. Creating a surface while one exists first destroys the old one, so
 * each instance holds at most one EGL surface, with EGL_NO_SURFACE marking the empty state.
 */
package com.zalsaza.toolbox.gles.egl;

import com.zalsaza.toolbox.log.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

public class EglWindowSurface implements EglSurface {
    private static final String TAG = "new";

    protected EglCore eglCore;
    protected EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;

    /**
     * Only a pbuffer records its size here; window surfaces and released ones keep -1.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    protected EglWindowSurface(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    @Override
    public void createSurface(Object surface) {
        if (eglSurface != EGL10.EGL_NO_SURFACE) {
            Logger.error(TAG, "surface already created");
            releaseSurface();
        }
        eglSurface = eglCore.createWindowSurface(surface);
    }

    @Override
    public void createPbufferSurface(int width, int height) {
        if (eglSurface != EGL10.EGL_NO_SURFACE) {
            Logger.error(TAG, "surface already created");
            releaseSurface();
        }
        eglSurface = eglCore.createPbufferSurface(width, height);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void releaseSurface() {
        // Guarding on EGL_NO_SURFACE makes a second release a no-op, though the size is reset
        // either way.
        if (eglSurface != EGL10.EGL_NO_SURFACE) {
            eglCore.destroySurface(eglSurface);
            eglSurface = EGL10.EGL_NO_SURFACE;
        }
        mWidth = mHeight = -1;
    }

    @Override
    public void makeCurrent() {
        eglCore.makeCurrent(this);
    }

    @Override
    public void flush() {
        eglCore.flush();
    }

    @Override
    public boolean swapBuffers() {
        // A false result is logged and still handed back to the caller.
        boolean result = eglCore.swapBuffers(this);
        if (!result) {
            Logger.error(TAG, "WARNING: swapBuffers() failed");
        }
        return result;
    }

    @Override
    public void setPresentationTime(long filePresentationTimeStamp) {
    }

    public EGLSurface getEglSurface() {
        return eglSurface;
    }
}
