/*
 * Base for renderers that place an input frame of one size into an output of another, with
 * optional rotation, vertical flip and horizontal mirror. The setters and updateSizes mark the
 * matrices stale through the initialized flag, but only when a value actually changes. Subclasses
 * call updateMatrices before drawing; it rebuilds mMVPMatrix and the view rectangle once and then
 * clears the flag.
 */
package com.zalsaza.toolbox.gles.filter;

import android.opengl.Matrix;

import com.zalsaza.toolbox.video.VideoModeUtils;

public abstract class VideoRenderer extends BaseRenderer{

    private static final String TAG = "do";

    protected float[] modelMatrix = new float[16];
    protected float[] projectionMatrix = new float[16];
    protected float[] viewMatrix = new float[16];
    protected float[] mMVPMatrix = new float[16];
    protected int mInputWidth = 0;
    protected int mInputHeight = 0;
    protected int mOutputWidth = 0;
    protected int mOutputHeight = 0;
    protected int viewX = 0;
    protected int viewY = 0;
    protected int viewWidth = 0;
    protected int viewHeight = 0;
    
    protected boolean flipY = false;
    protected boolean mirrorX = false;

    protected float mRotateAngle = 0;;

    protected VideoModeUtils.VideoMode videoMode = VideoModeUtils.VideoMode.AspectFit;

    protected VideoRenderer() {
    }

    protected void init(){
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(modelMatrix, 0);
    }

    public void setFlipY(boolean flipY) {
        if (this.flipY != flipY)
        {
            this.flipY = flipY;
            initialized = true;
        }
    }

    public void setMirrorX(boolean mirrorX) {
        if (this.mirrorX != mirrorX)
        {
            this.mirrorX = mirrorX;
            initialized = true;
        }
    }

    public void setRotateAngle(float rotateAngle) {
        if (this.mRotateAngle != rotateAngle)
        {
            this.mRotateAngle = rotateAngle;
            initialized = true;
        }
    }
    
    public void setVideoMode(VideoModeUtils.VideoMode videoMode) {
        if (this.videoMode != videoMode)
        {
            this.videoMode = videoMode;
            initialized = true;
        }
    }

    protected void updateSizes(int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
        if (mInputWidth != inputWidth || mInputHeight != inputHeight
            || mOutputWidth != outputWidth || mOutputHeight != outputHeight)
        {
            mInputWidth = inputWidth;
            mInputHeight = inputHeight;
            mOutputWidth = outputWidth;
            mOutputHeight = outputHeight;
            initialized = true;
        }
    }

    // when set, a 90/270 degree rotation swaps input width and height for the view layout
    private boolean swapAxes = false;

    /**
     * Unlike the other setters, this does not set initialized, so a new value is used only at the
     * next rebuild triggered by some other change.
     */
    public void setSwapAxes(boolean vertical) {
        swapAxes = vertical;
    }

    protected void updateMatrices() {

        if (initialized)
        {
            VideoModeUtils.ViewRect modeInfo;
            // The angle must equal 90 or 270 exactly; -90 or 450 take the unswapped branch.
            if (swapAxes && (mRotateAngle == 90.0f || mRotateAngle == 270.0f)) {
                modeInfo = VideoModeUtils.calculateViewRect(mInputHeight, mInputWidth,
                        mOutputWidth, mOutputHeight, videoMode);
            } else {
                modeInfo = VideoModeUtils.calculateViewRect(mInputWidth, mInputHeight,
                        mOutputWidth, mOutputHeight, videoMode);
            }

            // The rectangle from calculateViewRect is kept in the view fields for subclasses; the
            // matrices built below do not use it.
            viewX = modeInfo.x;
            viewY = modeInfo.y;
            viewWidth = modeInfo.width;
            viewHeight = modeInfo.height;

            Matrix.setIdentityM(viewMatrix, 0);
            Matrix.setIdentityM(projectionMatrix, 0);
            Matrix.setIdentityM(modelMatrix, 0);

            // An eye at z=1 looking at the origin with y up amounts to shifting z by -1; the ortho
            // near and far of -2 and 2 keep that depth inside the clip volume.
            Matrix.setLookAtM(viewMatrix, 0,
                0, 0, 1,
                0, 0, 0,
                0, 1, 0);

            Matrix.orthoM(projectionMatrix, 0,
                0, mInputWidth,
                0, mInputHeight,
                -2, 2);

            // translateM, scaleM and rotateM each post-multiply, so a vertex is mirrored, flipped,
            // rotated, scaled and then translated. With input 1088x1920 and no rotation, the
            // corner (0.5, 0.5) scales to (544, 960), moves to (1088, 1920), and the ortho maps it
            // to (1, 1). Integer halving drops an odd pixel: a width of 1081 centers at 540.
            Matrix.translateM(modelMatrix, 0, mInputWidth/2, mInputHeight/2, 0.f);
            Matrix.scaleM(modelMatrix, 0, mInputWidth, mInputHeight, 1.f);
            if( mRotateAngle != 0)
            {
                Matrix.rotateM(modelMatrix, 0, mRotateAngle, 0.f, 0.f, 1.f);
            }

            if( flipY) {
                // A 180 degree turn about x negates y and z; about y it negates x and z.
                Matrix.rotateM(modelMatrix, 0, 180, 1.f, 0.f, 0.f);
            }
            if( mirrorX) {
                Matrix.rotateM(modelMatrix, 0, 180, 0.f, 1.f, 0.f);
            }

            float[] projModel = new float[16];
            // The product is P*M*V, so the view transform is the first one applied to a vertex.
            Matrix.multiplyMM(projModel, 0, projectionMatrix, 0, modelMatrix,0);
            Matrix.multiplyMM(mMVPMatrix, 0, projModel, 0, viewMatrix, 0);

            initialized = false;
        }
    }
}
