/*
 * Renders into a window surface object through an EGL core and one EglSurface wrapper, which the
 * constructors build from the core's newEglSurface. Frame calls delegate to that wrapper.
 * replaceSurface rebuilds the EGL surface on the same wrapper for a new object. release destroys
 * the EGL surface, optionally releases the window object, and then releases the core, including a
 * core the caller passed in.
 */
package com.zalsaza.toolbox.gles;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.zalsaza.toolbox.gles.egl.EglEnvironment;
import com.zalsaza.toolbox.gles.egl.EglFactory;
import com.zalsaza.toolbox.gles.egl.EglSurface;
import com.zalsaza.toolbox.log.Logger;

public class SurfaceRenderTarget implements RenderTarget {
    private static final String TAG = "int";
    private EglEnvironment mEglCore = null;
    private EglSurface mEglSurface = null;
    /**
     * The window object the EGL surface was built from; null after releaseSurfaceObject(true).
     */
    private Object mSurfaceObject;


    public SurfaceRenderTarget(Object surfaceObject) {
        mSurfaceObject = surfaceObject;
        mEglCore = EglFactory.createEglCore();
        createEglSurface(surfaceObject);
    }

    public SurfaceRenderTarget(Object surfaceObject, EglEnvironment eglCore) {
        mSurfaceObject = surfaceObject;
        mEglCore = eglCore;
        createEglSurface(surfaceObject);
    }

    private void createEglSurface(Object surface) {
        mEglSurface = mEglCore.newEglSurface();
        mEglSurface.createSurface(surface);
    }

    @Override
    public void releaseSurfaceObject(boolean releaseObject) {
        mEglSurface.releaseSurface();

        if (releaseObject) {
            if (mSurfaceObject != null) {
                // A SurfaceHolder has the Surface it holds released. Any other type, such as a
                // SurfaceTexture, is only dropped, not released.
                if (mSurfaceObject instanceof SurfaceHolder) {
                    ((SurfaceHolder) mSurfaceObject).getSurface().release();
                } else if (mSurfaceObject instanceof Surface) {
                    ((Surface) mSurfaceObject).release();
                }
                mSurfaceObject = null;
            }
        }
    }

    @Override
    public void makeCurrent() {
        mEglSurface.makeCurrent();
    }

    @Override
    public void flush() {
        mEglSurface.flush();
    }

    @Override
    public boolean swapBuffers() {
        return mEglSurface.swapBuffers();
    }

    @Override
    public void setPresentationTime(long presentationTimeNs) {
        mEglSurface.setPresentationTime(presentationTimeNs);
    }

    @Override
    public void release(boolean releaseObject) {
        releaseSurfaceObject(releaseObject);
        mEglCore.release();
    }

    @Override
    public void replaceSurface(Object surface) {
        // A null surface is logged and ignored, leaving the current EGL surface in place. The old
        // window object is not released here.
        if (surface != null) {
            mEglSurface.releaseSurface();
            mEglSurface.createSurface(surface);
            // Binds the new surface right away on this thread, since the one that was bound has
            // just been destroyed.
            mEglSurface.makeCurrent();
            mSurfaceObject = surface;
        } else {
            Logger.error(TAG, "newEglCore is not getInstance of EglCore");
        }
    }
}
