/*
 * EGL10 backend, used when EGL14 is unavailable or disabled. Construction gets and initializes the
 * default display. chooseConfig then picks an exact RGBA8888 GLES 2 config and, as a side effect,
 * creates an unshared GLES 2 context. newEglSurface hands out EglWindowSurface wrappers that call
 * back into the protected create, bind, swap and destroy methods. Unlike in Egl14Core, errors
 * found by checkEglError throw. release resets the display and context, so a repeated release is a
 * no-op.
 */
package com.zalsaza.toolbox.gles.egl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zalsaza.toolbox.log.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglCore implements EglEnvironment {

    private static final String TAG = "for";

    /**
     * Declared before mDisplay because field initializers run in order, and mDisplay's initializer
     * calls mEgl.
     */
    private EGL10 mEgl = (EGL10) EGLContext.getEGL();

    /**
     * Fetched during field initialization, before the constructor body, which checks it.
     */
    private EGLDisplay mDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    private EGLConfig mConfig;
    /**
     * Assigned inside chooseConfig, not in the constructor body; EGL_NO_CONTEXT after release.
     */
    private EGLContext mContext;

    protected EglCore() {

        if (mDisplay == EGL10.EGL_NO_DISPLAY) {
            throwEglException("eglGetDisplay failed");
        }

        int version[] = new int[2];

        if (!mEgl.eglInitialize(mDisplay, version)) {
            throwEglException("eglInitialize failed");
        }

        // Also creates mContext, so after this line the core is ready for surfaces.
        mConfig = chooseConfig(mEgl, mDisplay);
        Logger.info(TAG, "EGLContext khronos created");
    }

    /**
     * Requires attribs to end with a single EGL_NONE. For the 9-entry list in chooseConfig, index
     * is 8. Entries 0 to 7 are copied, entries 8 and 9 get the renderable-type pair, and entry 10
     * gets the new EGL_NONE, for 11 entries in all.
     */
    private int[] appendRenderableType(int[] attribs) {

        int len = attribs.length;
        int[] array = new int[len + 2];
        int index = len - 1;
        System.arraycopy(attribs, 0, array, 0, index);

        array[index++] = EGL10.EGL_RENDERABLE_TYPE;
        array[index++] = EGL14.EGL_OPENGL_ES2_BIT;
        array[index] = EGL10.EGL_NONE;

        return array;
    }

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay disp) {

        int attribs[] = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_NONE
        };
        int[] attrib_list = appendRenderableType(attribs);

        int[] num_config = new int[1];
        // The first pass passes a null config array and only counts the matches into num_config.
        if (!egl.eglChooseConfig(disp, attrib_list, null, 0, num_config)) {
            throwEglException("eglChooseConfig failed");
        }

        int numConfigs = num_config[0];

        // Zero matches throw here rather than later as a null config.
        if (numConfigs <= 0) {
            throwEglException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        // The second pass fills an array sized to the count from the first pass.
        if (!egl.eglChooseConfig(disp, attrib_list, configs, numConfigs, num_config)) {
            throwEglException("eglChooseConfig#2 failed");
        }
        // EGL treats color sizes as minimums and sorts deeper configs first, so the exact 8-bit
        // match is picked by hand.
        EGLConfig config = findMatchingConfig(egl, disp, configs);

        if (config == null) {
            throwEglException("No config chosen");
        }
        // This class takes no shared context, so the context is always unshared, with client
        // version 2.
        mContext = egl.eglCreateContext(disp, config, EGL10.EGL_NO_CONTEXT,
                new int[]{
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL10.EGL_NONE
                });

        return config;
    }

    public EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay disp, EGLConfig[] configs) {
        for (EGLConfig config : configs) {
            // A failed attribute query yields 0, which never equals 8, so such configs are
            // skipped.
            int r = getConfigAttrib(egl, disp, config, EGL10.EGL_RED_SIZE, 0);
            int g = getConfigAttrib(egl, disp, config, EGL10.EGL_GREEN_SIZE, 0);
            int b = getConfigAttrib(egl, disp, config, EGL10.EGL_BLUE_SIZE, 0);
            int a = getConfigAttrib(egl, disp, config, EGL10.EGL_ALPHA_SIZE, 0);

            if (r == 8 && g == 8 && b == 8 && a == 8) {
                return config;
            }
        }
        // Null when no config is exactly RGBA8888; chooseConfig then throws.
        return null;
    }

    private int getConfigAttrib(EGL10 egl, EGLDisplay disp, EGLConfig config,
            int attribute, int defaultValue) {

        int[] value = new int[1];
        return egl.eglGetConfigAttrib(disp, config, attribute, value) ? value[0] : defaultValue;
    }

    protected void destroySurface(EGLSurface surface) {
        // Uses this core's own display, so no current binding is needed.
        mEgl.eglDestroySurface(mDisplay, surface);
    }

    protected EGLSurface createWindowSurface(Object surface) {
        // Also accepts a SurfaceHolder, which EglFactory.createWindowRenderSurface passes on this
        // path.
        if (!(surface instanceof Surface) &&
                !(surface instanceof SurfaceTexture) &&
                !(surface instanceof SurfaceHolder)) {
            throwEglException("invalid surface: " + surface);
        }

        EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;
        try {
            // A null attribute list gives default window-surface attributes.
            eglSurface = mEgl.eglCreateWindowSurface(mDisplay, mConfig, surface, null);
        } catch (IllegalArgumentException e) {
            Logger.error("DefaultWindow", "eglCreateWindowSurface", e);
        }
        // Any pending error goes to throwEglException, which logs and throws it.
        checkEglError("eglCreateWindowSurface");
        if (eglSurface == EGL10.EGL_NO_SURFACE) {
            throwEglException("surface was null");
        }
        return eglSurface;
    }

    protected EGLSurface createPbufferSurface(int width, int height) {
        int[] surfaceAttribs = {
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        };
        // Built from mConfig, the config the context was made with.
        EGLSurface surface = mEgl.eglCreatePbufferSurface(mDisplay, mConfig, surfaceAttribs);
        checkEglError("eglCreatePbufferSurface");
        if (surface == null) {
            throwEglException("surface was null");
        }
        return surface;
    }

    protected void makeCurrentSurface(EGLSurface surface) {
        if (mDisplay == EGL10.EGL_NO_DISPLAY) {
            Logger.error(this, "NOTE: makeCurrent w/o display");
            return;
        }
        // Binds one surface for both draw and read. A missing surface or context is only logged.
        if (surface != EGL10.EGL_NO_SURFACE && mContext != EGL10.EGL_NO_CONTEXT) {
            if (!mEgl.eglMakeCurrent(mDisplay, surface, surface, mContext)) {
                throwEglException("eglMakeCurrent failed");
            }
        } else {
            Logger.error(TAG, "makeCurrent error no_surface and haveContext");
        }
    }

    /**
     * Empty; calling it has no effect.
     */
    public void flush() {

    }

    protected boolean swapBuffers(EGLSurface surface) {
        // An unset surface returns false before any EGL call.
        if (surface == EGL10.EGL_NO_SURFACE) {
            return false;
        }
        // Uses the display current on the calling thread, not mDisplay, so the surface must
        // already have been made current through makeCurrent on this thread.
        EGLDisplay display = mEgl.eglGetCurrentDisplay();
        return mEgl.eglSwapBuffers(display, surface);
    }

    private void checkEglError(String msg) {
        int error;
        // Throws on any pending error. The message carries the code in hex, and throwEglException
        // appends the code it reads next.
        if ((error = mEgl.eglGetError()) != EGL10.EGL_SUCCESS) {
            throwEglException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    @Override
    public EglSurface newEglSurface() {
        // Wrappers from this core are EglWindowSurface, the only type that makeCurrent and
        // swapBuffers here accept.
        return new EglWindowSurface(this);
    }

    public void makeCurrent(EglSurface eglSurfaceBase) {
        if (eglSurfaceBase == null) {
            return;
        }
        // Egl14Surface wrappers from Egl14Core are rejected with an exception.
        if (eglSurfaceBase instanceof EglWindowSurface) {
            EglWindowSurface eglSurface = (EglWindowSurface) eglSurfaceBase;
            makeCurrentSurface(eglSurface.getEglSurface());
        } else {
            throwEglException(
                    "EGL version error,  eglSurfaceBase is not EglSurfaceBaseKhronos ");
        }

    }

    public boolean swapBuffers(EglSurface drawSurface) {
        // Null yields false silently; any other type is logged and throws.
        if (drawSurface != null && drawSurface instanceof EglWindowSurface) {
            EglWindowSurface eglsurface = (EglWindowSurface) drawSurface;
            return swapBuffers(eglsurface.getEglSurface());
        } else if (drawSurface != null) {
            throwEglException(
                    "EGL version error,  eglSurfaceBase is not EglSurfaceBaseKhronos ");
        }

        return false;
    }

    @Override
    public void release() {
        // Unbinds before destroying the context, then terminates the display. Surfaces are not
        // destroyed here.
        if (mDisplay != EGL10.EGL_NO_DISPLAY) {
            mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            mEgl.eglDestroyContext(mDisplay, mContext);
            mEgl.eglTerminate(mDisplay);
        }
        // After this reset, makeCurrentSurface logs and returns, and a second release skips EGL.
        mDisplay = EGL10.EGL_NO_DISPLAY;
        mContext = EGL10.EGL_NO_CONTEXT;
        mConfig = null;
    }

    @Override
    public Object getEglContext() {
        // Returned as Object. Egl14Core rejects it as a shared context because it is not an EGL14
        // EGLContext.
        return mContext;
    }

    /**
     * Logs with the EGL error code and thread id, then throws it as a RuntimeException.
     */
    private void throwEglException(String function) {
        int error = mEgl.eglGetError();
        logEglException(function, error);
        throw new RuntimeException(formatEglError(function, error));
    }

    private static void logEglException(String function, int error) {
        String message = formatEglError(function, error);
        Logger.e(TAG, "throwEglException tid=" + Thread.currentThread().getId() + " " + message);
    }

    private static String formatEglError(String function, int error) {
        // For example, "eglChooseConfig failed" becomes "eglChooseConfig failed failed, error:"
        // followed by the code in decimal.
        return function + " failed, error:" + error;
    }


}
