/*
 * Declares access to an EGL context, EglSurface creation and a release call.
 */
package com.zalsaza.toolbox.gles.egl;

public interface EglEnvironment {
	Object getEglContext();
	EglSurface newEglSurface();
	void release();
}
