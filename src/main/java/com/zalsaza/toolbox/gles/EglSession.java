/*
 * Contract for an EGL core paired with one drawable surface, released together.
 */
package com.zalsaza.toolbox.gles;

import com.zalsaza.toolbox.gles.egl.EglEnvironment;

public interface EglSession {
    EglEnvironment getEglCore();

    void makeCurrent();

    boolean swapBuffers();

    void setPresentationTime(long nsecs);

    void release();
}
