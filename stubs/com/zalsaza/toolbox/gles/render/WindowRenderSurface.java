package com.zalsaza.toolbox.gles.render;

/**
 * Stand-in for the engine's window render target (GL cannot run here and no registry serves
 * it): the kind, id and platform window (a Surface or a SurfaceHolder) it draws to.
 */
public class WindowRenderSurface {
    private final int mType;
    private final int mId;
    private final Object mWindow;

    public WindowRenderSurface(int type, int id, Object window) {
        mType = type;
        mId = id;
        mWindow = window;
    }
}
