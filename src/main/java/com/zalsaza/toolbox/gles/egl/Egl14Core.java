/*
 * EGL14 backend. Its constructor builds the display, config and context. Surfaces made through
 * newEglSurface hold this core and call back into its protected create, bind, swap and destroy
 * methods with their raw EGLSurface. Bit 2 of flags asks for a GLES 3 context with GLES 2 as the
 * fallback, and bit 1 asks for a recordable config. All state lives in the display, context and
 * config fields. release resets these fields, so release surfaces before the core: destroySurface
 * does nothing once the display is gone.
 */
package com.zalsaza.toolbox.gles.egl;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.zalsaza.toolbox.log.Logger;

@TargetApi(17)
public final class Egl14Core implements EglEnvironment {
    private static final String TAG = "do";
    /**
     * Stays EGL_NO_DISPLAY until eglInitialize succeeds, and returns to it after release.
     * destroySurface, makeCurrentSurface, swapBuffers and release check it before calling EGL.
     */
    private EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig mConfig = null;
    /**
     * Set to 3 or 2 by whichever context branch succeeds.
     */
    private int mGlVersion = -1;

    protected Egl14Core(Object sharedContext, int flags) {
        // Any non-null shared context that is not an EGL14 EGLContext throws. This includes the
        // EGL10 context that EglCore returns.
        if (!(sharedContext instanceof EGLContext) && sharedContext != null) {
            throwEglException("shared context is not valid");
        }
        if (mDisplay != EGL14.EGL_NO_DISPLAY) {
            throwEglException("EGL already set up");
        }

        Logger.info(TAG, "egl core flags:" + flags);

        EGLContext sharedEglContext;
        if (sharedContext == null) {
            // EGL_NO_CONTEXT gives an unshared context. A given context makes the new one share GL
            // objects such as textures with it.
            sharedEglContext = EGL14.EGL_NO_CONTEXT;
        } else {
            sharedEglContext = ((EGLContext) sharedContext);
        }


        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mDisplay == EGL14.EGL_NO_DISPLAY) {
            throwEglException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // The major version lands in version[0] and the minor in version[1]. On failure the
        // display is reset, so finalize and release skip EGL teardown.
        if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
            mDisplay = EGL14.EGL_NO_DISPLAY;
            throwEglException("unable to initialize EGL14");
        }

        // flag bit 2: try a GLES 3 context first
        if ((flags & 2) != 0) {
            EGLConfig config = selectConfig(flags, 3);
            if (config != null) {
                int[] attrib3_list = {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                        EGL14.EGL_NONE
                };
                // Success is judged by eglGetError. On failure mContext stays EGL_NO_CONTEXT and
                // the GLES 2 branch below runs.
                EGLContext context = EGL14.eglCreateContext(mDisplay, config, sharedEglContext,
                        attrib3_list, 0);
                if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                    mConfig = config;
                    mContext = context;
                    mGlVersion = 3;
                }
            }
        }

        // Runs when flag bit 2 is clear, or when the GLES 3 config or context failed.
        if (mContext == EGL14.EGL_NO_CONTEXT) {
            EGLConfig config = selectConfig(flags, 2);
            if (config == null) {
                // Unlike in the GLES 3 attempt, a missing GLES 2 config is fatal.
                throwEglException("Unable to find a suitable EGLConfig");
            }
            int[] attrib2_list = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE
            };
            EGLContext context = EGL14.eglCreateContext(mDisplay, config, sharedEglContext,
                    attrib2_list, 0);
            // Logs any error from context creation but does not throw.
            checkEglError("eglCreateContext");
            mConfig = config;
            mContext = context;
            mGlVersion = 2;
        }

        int[] values = new int[1];
        // Reads back the client version the driver actually gave; it is used only for the log.
        EGL14.eglQueryContext(mDisplay, mContext, EGL14.EGL_CONTEXT_CLIENT_VERSION, values, 0);
        Logger.info(TAG, "EGLContext created, client version " + values[0]);
    }

    protected Egl14Core() {
        this(null, 0);
    }

    private EGLConfig selectConfig(int flags, int version) {
        // For a GLES 3 request the config must support both ES3 and ES2; for version 2 or lower,
        // only ES2.
        int renderableType = EGLExt.EGL_OPENGL_ES3_BIT_KHR | EGL14.EGL_OPENGL_ES2_BIT;
        if (version < 3) {
            renderableType = EGL14.EGL_OPENGL_ES2_BIT;
        }
        // The EGL_NONE, 0 pair is a placeholder slot. EGL stops reading at the first EGL_NONE, so
        // without flag bit 1 the list ends at index 10.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };

        // flag bit 1: request a recordable surface (EGL_RECORDABLE_ANDROID)
        if ((flags & 1) != 0) {
            // With 13 entries, length - 3 is index 10 and length - 2 is index 11. The placeholder
            // pair is overwritten with the attribute key and the value 1, while index 12 keeps the
            // terminating EGL_NONE.
            attributes[attributes.length - 3] = 12610;
            attributes[attributes.length - 2] = 1;
        }
        // Asks for one config only. If the call succeeds but nothing matches, numConfigs[0] is 0
        // and configs[0] stays null, so callers get null in that case too.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mDisplay, attributes, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            Logger.error(TAG, "unable to find RGB8888 / " + version + " EGLConfig");
            return null;
        }
        return configs[0];
    }

    /**
     * After release this only logs and returns. Any exception from EGL is caught and logged, so
     * teardown goes on.
     */
    protected void destroySurface(EGLSurface surface) {
        if (mDisplay == EGL14.EGL_NO_DISPLAY) {
            Logger.info(TAG, "releaseSurface w/o display");
            return;
        }

        try {
            Logger.info(this,
                    "[GlUtil] releaseSurface success? " + EGL14.eglDestroySurface(mDisplay,
                            surface));
        } catch (Exception e) {
            Logger.error(TAG, "eglDestroySurface exception:" + e.getMessage());
        }

    }

    protected EGLSurface createWindowSurface(Object surface) {
        // Accepts only Surface and SurfaceTexture. A SurfaceHolder must be unwrapped first, as
        // EglFactory.createWindowRenderSurface does on this path.
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture)) {
            throwEglException("invalid surface: " + surface);
        }

        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };

        EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
        try {
            eglSurface = EGL14.eglCreateWindowSurface(mDisplay, mConfig, surface,
                    surfaceAttribs, 0);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "eglCreateWindowSurface", e);
        }
        checkEglError("eglCreateWindowSurface");
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            throwEglException("surface was null");
        }
        return eglSurface;
    }

    protected EGLSurface createPbufferSurface(int width, int height) {
        int[] surfAttrs = {
                EGL14.EGL_WIDTH, width,
                EGL14.EGL_HEIGHT, height,
                EGL14.EGL_NONE
        };
        // Built from mConfig, the config the context was created with, so the pbuffer can be bound
        // with this core's context.
        EGLSurface surface = EGL14.eglCreatePbufferSurface(mDisplay, mConfig, surfAttrs, 0);
        checkEglError("eglCreatePbufferSurface");
        if (surface == null) {
            throwEglException("surface was null");
        }
        return surface;
    }

    protected void makeCurrentSurface(EGLSurface surface) {
        if (mDisplay == EGL14.EGL_NO_DISPLAY) {
            Logger.error(TAG, "makeCurrent w/o display");
            return;
        }
        // The same surface is bound for both draw and read. A missing surface or context is only
        // logged, and the thread's binding stays as it was.
        if (surface != EGL14.EGL_NO_SURFACE && mContext != EGL14.EGL_NO_CONTEXT) {
            if (!EGL14.eglMakeCurrent(mDisplay, surface, surface, mContext)) {
                throwEglException("eglMakeCurrent failed");
            }
        } else {
            Logger.error(TAG, "makeCurrent error no_surface and haveContext");
        }

    }

    /**
     * Empty. Egl14Surface.flush delegates here, so flushing an EGL14 surface issues no GL call.
     */
    public void flush() {

    }

    protected boolean swapBuffers(EGLSurface surface) {
        if (mDisplay == EGL14.EGL_NO_DISPLAY) {
            Logger.info(TAG, "releaseSurface w/o display");
            return false;
        }
        return EGL14.eglSwapBuffers(mDisplay, surface);
    }

    /**
     * Annotated for API 18, one level above the class. The nanosecond stamp goes to EGLExt without
     * a display check.
     */
    @TargetApi(18)
    protected void setPresentationTime(EGLSurface surface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(mDisplay, surface, nsecs);
    }

    /**
     * Logs any pending EGL error in hex and returns. Unlike EglCore's version, it never throws.
     */
    private void checkEglError(String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            Logger.error(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    @Override
    protected void finalize() throws Throwable {

        try {
            if (mDisplay != EGL14.EGL_NO_DISPLAY) {
                Logger.warn(TAG, "EglCore was not explicitly released -- state may be leaked");
                release();
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public EglSurface newEglSurface() {
        // Each call gives a new, empty wrapper; nothing is allocated in EGL until createSurface or
        // createPbufferSurface.
        return new Egl14Surface(this);
    }

    /**
     * Null is ignored. A wrapper of another type, such as EglCore's EglWindowSurface, throws.
     */
    public void makeCurrent(EglSurface eglSurfaceBase) {
        if (eglSurfaceBase == null) {
            return;
        }
        if (eglSurfaceBase instanceof Egl14Surface) {
            Egl14Surface eglSurface = (Egl14Surface) eglSurfaceBase;
            makeCurrentSurface(eglSurface.getEglSurface());
        } else {
            throwEglException(
                    "EGL version error,  eglSurfaceBase is not EglSurfaceBaseKhronos ");
        }

    }

    /**
     * A null surface falls into the error branch here, unlike in setPresentationTime, which
     * ignores null, and throws.
     */
    public boolean swapBuffers(EglSurface drawSurface) {
        if (drawSurface != null && drawSurface instanceof Egl14Surface) {
            Egl14Surface eglsurface = (Egl14Surface) drawSurface;
            return swapBuffers(eglsurface.getEglSurface());
        } else {
            throwEglException(
                    "EGL version error, drawSurface is not getInstance of EglSurfaceBase");
        }

        return false;
    }

    public void setPresentationTime(EglSurface drawSurface, long nsecs) {

        // Only an Egl14Surface reaches the EGLExt call; a wrapper of another type throws.
        if (drawSurface != null && drawSurface instanceof Egl14Surface) {
            Egl14Surface eglSurface = (Egl14Surface) drawSurface;
            setPresentationTime(eglSurface.getEglSurface(), nsecs);
        } else if (drawSurface != null) {
            throwEglException(
                    "EGL version error, drawSurface is not getInstance of EglSurfaceBase");
        }

    }

    @Override
    public void release() {
        // Unbinds first, because a context still current on a thread is not deleted until it is
        // unbound. Surfaces are not destroyed here.
        if (mDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(mDisplay, mContext);
            EGL14.eglTerminate(mDisplay);
        }
        // Resetting the fields turns a second release, and finalize, into no-ops.
        mDisplay = EGL14.EGL_NO_DISPLAY;
        mContext = EGL14.EGL_NO_CONTEXT;
        mConfig = null;
    }

    @Override
    public Object getEglContext() {
        // Returned as Object so it can go back through EglFactory.createEglCore into this
        // constructor as a shared context. It is EGL_NO_CONTEXT after release.
        return mContext;
    }

    /**
     * Logs the message with the current EGL error code and thread id, then throws it as a
     * RuntimeException.
     */
    private void throwEglException(String function) {
        int error = EGL14.eglGetError();
        logEglException(function, error);
        throw new RuntimeException(formatEglError(function, error));
    }

    private static void logEglException(String function, int error) {
        String message = formatEglError(function, error);
        Logger.e(TAG, "throwEglException tid=" + Thread.currentThread().getId() + " " + message);
    }

    private static String formatEglError(String function, int error) {
        // For example, throwEglException("surface was null") yields "surface was null failed,
        // error:" followed by the code in decimal, whereas checkEglError prints codes in hex.
        return function + " failed, error:" + error;
    }


}
