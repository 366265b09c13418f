/*
 * Picks the EGL backend: Egl14Core when EGL14 is supported and not disabled, and EglCore
 * otherwise. It also builds window render surfaces that hold the surface type the chosen backend
 * accepts.
 */
package com.zalsaza.toolbox.gles.egl;

import android.os.Build;
import android.view.SurfaceHolder;

import com.zalsaza.toolbox.gles.render.WindowRenderSurface;

public class EglFactory {
    /**
     * Read on each factory call, so setting it affects only cores and surfaces created afterwards.
     */
    private static boolean mDisableEgl14 = false;

    public static void setDisableEgl14(boolean disableEgl14) {
        mDisableEgl14 = disableEgl14;
    }

    public static EglEnvironment createEglCore() {
        if (isEgl14Supported()) {
            return new Egl14Core();
        } else {
            return new EglCore();
        }
    }

    public static EglEnvironment createEglCore(Object sharedContext, int flags) {
        if (isEgl14Supported()) {
            return new Egl14Core(sharedContext, flags);
        } else {
            // sharedContext and flags are dropped on this path; EglCore always makes an unshared
            // GLES 2 context.
            return new EglCore();
        }
    }

    public static boolean isEgl14Supported() {
        return !mDisableEgl14 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static WindowRenderSurface createWindowRenderSurface(int type, int id,
            SurfaceHolder surfaceHolder) {
        WindowRenderSurface surface;
        // Egl14Core accepts a Surface but not a SurfaceHolder, so the holder is unwrapped on that
        // path. EglCore accepts the holder as it is.
        if (isEgl14Supported()) {
            surface = new WindowRenderSurface(type, id, surfaceHolder.getSurface());
        } else {
            surface = new WindowRenderSurface(type, id, surfaceHolder);
        }
        return surface;
    }

}
