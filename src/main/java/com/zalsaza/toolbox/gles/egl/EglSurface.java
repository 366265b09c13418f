/*
 * Contract for one EGL drawable wrapper, created by a core's newEglSurface.
 */
package com.zalsaza.toolbox.gles.egl;

public interface EglSurface {
    void createSurface(Object surface);


    void createPbufferSurface(int width, int height);

    void releaseSurface();

    void makeCurrent();

    void flush();

    boolean swapBuffers();

    void setPresentationTime(long nsecs);

}
