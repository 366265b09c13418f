/*
 * Contract for a window-backed EGL render target whose surface object can be swapped or released.
 */
package com.zalsaza.toolbox.gles;

public interface RenderTarget {
    boolean swapBuffers();

    void flush();

    void setPresentationTime(long timeStampNs);

    void makeCurrent();

    void release(boolean releaseObject);

    void replaceSurface(Object surface);

    void releaseSurfaceObject(boolean releaseObject);


}
