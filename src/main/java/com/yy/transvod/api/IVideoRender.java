/*
 * A render target for decoded frames. It takes a clear colour and display, rotate and orientate
 * modes, either one at a time or all three through setMode, and reports through Callback.
 */
package com.yy.transvod.api;

/**
 * Draws decoded frames into the player view.
 */
public interface IVideoRender {
    interface Callback {
        /**
         * Both callbacks carry the url whose playback they concern.
         */
        void onFirstFramePresented(String playUrl);

        void onEglSetupFailed(String playUrl);
    }

    void setCallback(Callback callback);

    void setClearColor(float r, float g, float b, float a);

    void setDisplayMode(int mode);

    void setRotateMode(int mode);

    void setOrientateMode(int mode);

    void setMode(int displayMode, int rotateMode, int orientateMode);
}
