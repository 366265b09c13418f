/*
 * Converts I420 frames held in one ByteBuffer to RGB on the GPU. The Y, U and V planes are
 * uploaded as three luminance textures, and a textured quad is drawn with the YUV shader program.
 * renderFrame drives everything: doInit lazily gets the program, the textures and the vertex
 * buffer, and a size change rebuilds the vertex data and marks the textures for reallocation. The
 * inherited matrix logic maps the plane size as input to the frame size as output. deInit releases
 * the GL objects so that the next renderFrame rebuilds them.
 */
package com.zalsaza.toolbox.gles.filter;

import android.opengl.GLES20;

import com.zalsaza.toolbox.gles.utils.GLConstants;
import com.zalsaza.toolbox.gles.utils.GlTexture;
import com.zalsaza.toolbox.gles.utils.GlUtil;
import com.zalsaza.toolbox.gles.shaders.GLProgramManager;
import com.zalsaza.toolbox.gles.shaders.GLShaders;
import com.zalsaza.toolbox.log.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class YuvToRgbRenderer extends VideoRenderer {
    private static final String TAG = "case";

    /**
     * One texture per plane: index 0 is Y on unit 0, index 1 is U on unit 1, index 2 is V on unit
     * 2.
     */
    private GlTexture[] textures = new GlTexture[3];

    private int vertexBufferId = -1;

    /**
     * Client-side copy of the quad, 16 floats in 64 bytes: four vertices of x, y, u, v, uploaded
     * into vertexBufferId.
     */
    private FloatBuffer vertexBuffer = null;                 //顶点buffer

    /**
     * mWidth and mHeight are the visible frame size, and mPlanWidth and mPlanHeight the plane
     * size; their ratio sets how much of each texture the quad samples.
     */
    private int mWidth = 0;

    private int mHeight = 0;

    private int mPlanWidth = 0;

    private int mPlanHeight = 0;

    private int fullRange = 0;

    /**
     * A 3x3 matrix passed to the shader as uColorConversionMatrix; setColorConversion stores the
     * caller's array itself, so later edits to it reach the next frame.
     */
    private float[] colorMatrix = new float[9];

    /**
     * Reused direct copies of the three planes, reallocated only when the Y size grows.
     */
    private ByteBuffer[] mFrameData = null;

    private boolean mIsInited = false;

    /**
     * Chooses glTexImage2D, which allocates texture storage, over glTexSubImage2D, which only
     * overwrites it; set on a size change or by deInit, and cleared once all three planes are
     * uploaded.
     */
    private boolean needsTextureAlloc = false;

    public YuvToRgbRenderer(){
        vertexBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(GLConstants.INITIAL_VERTICES).rewind();

        init();
    }

    private void doInit() {
        if (mIsInited) {
            return;
        }
        if (programManager == null) {
            programManager = new GLProgramManager();
            programManagerCreated = true;
        }

        if (program == null) {
            program = programManager.getProgram(GLProgramManager.ProgramType.YUV_PROGRAM);
            // Returning without setting mIsInited makes renderFrame skip this frame and retry
            // initialization on the next one.
            if (program == null) {
                Logger.error(TAG, "I420 program init failed");
                // 初始化失败
                return;
            }
        }

        // Textures and the buffer are created only once the program exists, so a failed lookup
        // creates no GL objects.
        createTextures();
        createVertexBuffer();
        mIsInited = true;
    }

    public void setColorConversion(int fullRange, float[] colorMatrix) {
        this.fullRange = fullRange;
        this.colorMatrix = colorMatrix;
    }
    
    //I420，单独YUV分量专用
    public void renderFrame(int width, int height, int planWidth, int planHeight, ByteBuffer yuvData) {
        doInit();
        if (!mIsInited) {
            return;
        }

        // A zero plane size means the planes have no padding and match the frame.
        if (planWidth == 0) {
            planWidth = width;
        }

        if (planHeight == 0) {
            planHeight = height;
        }

        //等设置下大小之后需要重新刷新纹理
        if (width != mWidth || height != mHeight || planWidth != mPlanWidth || planHeight != mPlanHeight) {
            // The first frame also lands here because the sizes start at 0; uploadVertices binds
            // vertexBufferId, which doInit has created by this point.
            mWidth = width;
            mHeight = height;
            mPlanWidth = planWidth;
            mPlanHeight = planHeight;

            Logger.info(this, " GLYuvToRgbRenderer mWidth:" + mWidth + ", mHeight:" + mHeight
                    + ", mPlanWidth:" + mPlanWidth + ", mPlanHeight:" + mPlanHeight);

            uploadVertices();
            needsTextureAlloc = true;
        }
        // updateMatrices recomputes only when one of these sizes or a view setting has changed.
        updateSizes(mPlanWidth, mPlanHeight, mWidth, mHeight);
        updateMatrices();

        // prepare to write to window
        GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        program.useProgram();

        //设置mvp矩阵
        program.setUniformMatrix4fv("uModelViewProjMatrix", 1, false, mMVPMatrix);

        // set flag for full range
        program.setUniform1i("uIsFullRange", fullRange);

        // colorMatrix is read as column-major, since transpose is false.
        program.setUniformMatrix3fv("uColorConversionMatrix", 1, false, colorMatrix);
        GlUtil.checkGlError("setUniformMatrix3fv()");

        // attach vertex data
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        // A stride of 16 bytes is one x, y, u, v vertex; position reads from offset 0 and texture
        // coordinates from offset 8, the third and fourth floats.
        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue(), 2, GLES20.GL_FLOAT, false, 16, 0);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GlUtil.checkGlError("glEnableVertexAttribArray()");

        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue(), 2, GLES20.GL_FLOAT, false, 16, 8);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());
        GlUtil.checkGlError("glEnableVertexAttribArray()");

        // attach texture data
        uploadPlanes(mPlanWidth, mPlanHeight, yuvData);
        GlUtil.checkGlError("setupTextureData()");

        // draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays()");
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        program.unuseProgram();

        // 显式还原texture状态
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Units 1 and 2 are unbound first and unit 0 last, so unit 0 is the active unit when the
        // method returns.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void deInit() {
        super.deInit();
        releaseVertexBuffer();
        releaseTextures();
        mIsInited = false;
        // Forcing reallocation gives the recreated textures storage through glTexImage2D before
        // any sub-image update.
        needsTextureAlloc = true;
    }

    private void logVertices(float[] vertices) {
        String content = String.format("[GLYuvToRgbRenderer] frameSize:%dx%d, planeSize:%dx%d,\nVertex =\n" +
                        "%.6f, %.6f, %.6f, %.6f\n" +
                        "%.6f, %.6f, %.6f, %.6f\n" +
                        "%.6f, %.6f, %.6f, %.6f\n" +
                        "%.6f, %.6f, %.6f, %.6f\n",
                mWidth, mHeight, mPlanWidth, mPlanHeight,
                vertices[0], vertices[1], vertices[2], vertices[3],
                vertices[4], vertices[5], vertices[6], vertices[7],
                vertices[8], vertices[9], vertices[10], vertices[11],
                vertices[12], vertices[13], vertices[14], vertices[15]
        );
        Logger.info(TAG, content);
    }

    private void uploadVertices() {
        // vertices starts as zeros; computeTextureScale and fillQuadPositions together write all
        // 16 entries, and this array then replaces the BASE_VERTICES contents put into
        // vertexBuffer.
        float[] vertices = new float[GLConstants.BASE_VERTICES.length];
        vertexBuffer.put(GLConstants.BASE_VERTICES).rewind();
        computeTextureScale(vertices);
        fillQuadPositions(vertices);
        vertexBuffer.put(vertices).rewind();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 64, vertexBuffer,
                GLES20.GL_STATIC_DRAW);
        GlUtil.checkGlError("glBufferData()");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        logVertices(vertices);
    }

    public void computeTextureScale(float /*[out]*/[] vertices) {
        // Texture coordinates cover only the visible part of a padded plane. Example: a width of
        // 1080 on a 1088 plane gives 0.99264..., floored to two decimals as 0.99. Rounding down
        // keeps u at or below the true ratio.
        float textureWidthScale = (float) mWidth/mPlanWidth;
        float textureHeightScale = (float) mHeight/mPlanHeight;

        textureWidthScale = (float) Math.floor(textureWidthScale * 100.0) / 100.f;
        textureHeightScale = (float) Math.floor(textureHeightScale * 100.0) / 100.f;

        // Offsets 2,3 / 6,7 / 10,11 / 14,15 are the u,v of the four vertices, ordered bottom-left,
        // bottom-right, top-left, top-right to match the triangle strip.
        vertices[2] = 0;
        vertices[3] = 0;
        vertices[6] = textureWidthScale;
        vertices[7] = 0;
        vertices[10] = 0;
        vertices[11] = textureHeightScale;
        vertices[14] = textureWidthScale;
        vertices[15] = textureHeightScale;
    }

    public void fillQuadPositions(float /*[out]*/[] vertices) {
        // A unit quad centered on the origin, which the model matrix scales to the input size.
        vertices[0] = -0.5f;
        vertices[1] = -0.5f;
        vertices[4] = 0.5f;
        vertices[5] = -0.5f;
        vertices[8] = -0.5f;
        vertices[9] = 0.5f;
        vertices[12] = 0.5f;
        vertices[13] = 0.5f;
    }

    private void uploadPlanes(int width, int height, ByteBuffer planes) {
        // Sizes follow I420, with chroma subsampled by two in each direction: 1920x1088 gives
        // 2,088,960 Y bytes and 522,240 bytes each for U and V, 3,133,440 in all.
        int frameSize = width * height;
        int chromaSize = frameSize >> 2;

        try {
            // A buffer that is too short uploads nothing, and the draw still runs with whatever
            // the textures hold.
            if (planes.limit() >= frameSize * 3 / 2) {
                // Each limit cuts the buffer at the end of the next plane, and each put advances
                // position past it, so the three copies read Y, U and V back to back; the caller's
                // buffer is left with a changed position and limit.
                planes.limit(planes.position() + frameSize);        // Y
                // (re)allocate the plane copies when the frame grows
                if (mFrameData == null || mFrameData[0].capacity() < frameSize) {
                    mFrameData = new ByteBuffer[3];
                    mFrameData[0] = ByteBuffer.allocateDirect(frameSize).order(ByteOrder.nativeOrder());
                    mFrameData[1] = ByteBuffer.allocateDirect(chromaSize).order(ByteOrder.nativeOrder());
                    mFrameData[2] = ByteBuffer.allocateDirect(chromaSize).order(ByteOrder.nativeOrder());
                }

                mFrameData[0].clear();
                mFrameData[0].put(planes).rewind();

                planes.limit(planes.position() + chromaSize);
                mFrameData[1].clear();
                mFrameData[1].put(planes).rewind();

                planes.limit(planes.position() + chromaSize);
                mFrameData[2].clear();
                mFrameData[2].put(planes).rewind();

                // upload Y plane
                uploadPlane(width, height, mFrameData[0], GLES20.GL_TEXTURE0,
                        "uInputTextureY",
                        0, textures[0].getTextureId());

                // upload U plane
                uploadPlane((width >> 1), (height >> 1), mFrameData[1], GLES20.GL_TEXTURE1,
                        "uInputTextureU",
                        1, textures[1].getTextureId());

                // upload V plane
                uploadPlane((width >> 1), (height >> 1), mFrameData[2], GLES20.GL_TEXTURE2,
                        "uInputTextureV",
                        2, textures[2].getTextureId());
                needsTextureAlloc = false;
            }
        } catch(Exception e) {
            // On any failure, such as a null buffer or a missing texture, the error is logged and
            // needsTextureAlloc stays set, so the next frame allocates again.
            Logger.info(TAG, "setupTextureData error:" + e.getMessage());
        }
    }

    private void uploadPlane(int width, int height, ByteBuffer plane, int glTexture, String texName,
                                    int unitIndex, int textureId) {
        GLES20.glActiveTexture(glTexture);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        if (needsTextureAlloc) {
            // Rows whose width is not divisible by 4 are tightly packed, so the unpack alignment
            // drops to 1: a 1090-wide Y plane and its 545-wide chroma planes use 1, while 1080 and
            // 540 keep 4.
            if ((width & 3) != 0) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            } else {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            }
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                    width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        } else {
            // The sub-image path keeps whatever unpack alignment the last allocation set.
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        }

        program.setUniform1i(texName, unitIndex);
    }

    private void createTextures() {
        int[] glTextures = {GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2};
        for (int i = 0; i < textures.length; ++i) {
            GLES20.glActiveTexture(glTextures[i]);
            textures[i] = new GlTexture();
        }
    }

    private void releaseTextures() {
        for (int i = 0; i < textures.length; ++i) {
            if (textures[i] != null) {
                textures[i].deInit();
            }
            textures[i] = null;
        }
    }

    private void createVertexBuffer() {
        int[] buffers = new int[1];
        GLES20.glGenBuffers(buffers.length, buffers, 0);
        vertexBufferId = buffers[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 64, vertexBuffer,
                GLES20.GL_STATIC_DRAW);
        GlUtil.checkGlError("glBufferData()");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    private void releaseVertexBuffer() {
        if (vertexBufferId != -1) {
            int[] vertexBuffer = {vertexBufferId};
            GLES20.glDeleteBuffers(vertexBuffer.length, vertexBuffer, 0);
            vertexBufferId = -1;
        }
    }
}
