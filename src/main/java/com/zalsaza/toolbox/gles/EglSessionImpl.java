/*
 * Pairs an EGL core from EglFactory with an offscreen pbuffer surface. The core is created first
 * because the surface wrapper comes from the core's newEglSurface. Drawing calls go straight to
 * the surface, and release tears down the surface before the core.
 */
package com.zalsaza.toolbox.gles;

import com.zalsaza.toolbox.gles.egl.EglEnvironment;
import com.zalsaza.toolbox.gles.egl.EglFactory;
import com.zalsaza.toolbox.gles.egl.EglSurface;

public class EglSessionImpl implements EglSession {
    private static final String TAG = "for";
    private EglEnvironment mEglCore = null;
    private EglSurface mEglSurface = null;

    public EglSessionImpl(int width, int height) {
        mEglCore = EglFactory.createEglCore();
        initSurface(width, height);
    }

    /**
     * The pbuffer is 10 by 10. sharedContext and flags pass to EglFactory, which drops them on the
     * EGL10 path.
     */
    public EglSessionImpl(Object sharedContext, int flags) {
        mEglCore = EglFactory.createEglCore(sharedContext, flags);
        initSurface(10, 10);
    }

    public EglSessionImpl() {
        this(10, 10);
    }

    private void initSurface(int width, int height) {
        mEglSurface = mEglCore.newEglSurface();
        mEglSurface.createPbufferSurface(width, height);
    }

    @Override
    public EglEnvironment getEglCore() {
        return mEglCore;
    }

    /**
     * Destroys only the pbuffer and leaves the core alive; release calls this before releasing the
     * core.
     */
    public void releaseSurface() {
        mEglSurface.releaseSurface();
    }


    @Override
    public void makeCurrent() {
        mEglSurface.makeCurrent();
    }

    @Override
    public boolean swapBuffers() {
        return mEglSurface.swapBuffers();
    }

    @Override
    public void setPresentationTime(long nsecs) {
        mEglSurface.setPresentationTime(nsecs);
    }

    @Override
    public void release() {
        // The surface goes first because Egl14Core.destroySurface returns early, without
        // destroying anything, once the core has been released.
        releaseSurface();
        mEglCore.release();
    }

}
