/*
 * Draws an NV12-style frame through the NV12 program, which gets a range flag and a 3x3 color
 * conversion matrix. The frame is a full-size luma plane followed by interleaved chroma pairs at
 * half resolution. render2 lazily builds the program, two textures and a vertex buffer through
 * doInit. On each size change it reallocates the chroma staging buffer, reloads the vertex data
 * and marks the textures for reallocation. uploadPlanes sends luma as GL_LUMINANCE to unit 0 and
 * chroma as GL_LUMINANCE_ALPHA to unit 1. deInit frees the GL objects so the next draw rebuilds
 * them.
 */
package com.zalsaza.toolbox.gles.filter;

import android.opengl.GLES20;

import com.zalsaza.toolbox.gles.core.GLConstants;
import com.zalsaza.toolbox.gles.core.GlTexture;
import com.zalsaza.toolbox.gles.core.GlUtil;
import com.zalsaza.toolbox.gles.shaders.GLProgramManager;
import com.zalsaza.toolbox.gles.shaders.GLShaders;
import com.zalsaza.toolbox.log.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Convert NV12 format to RGBA format.
 */


public class Nv12Renderer extends VideoRenderer {
    private static final String TAG = YuvToRgbRenderer.class.getSimpleName();

    /**
     * Index 0 holds the luma plane and index 1 the interleaved chroma plane.
     */
    private GlTexture[] textures = new GlTexture[2];

    private int vertexBufferId = -1;
    /**
     * 16 floats: four vertices, each x,y followed by tx,ty. This gives the 16-byte stride and
     * 8-byte texture coordinate offset used in render2.
     */
    private FloatBuffer vertexFloatBuffer = null;       // [x,y, tx,ty]


    private int mWidth = 0;
    private int mHeight = 0;
    private int mPlanWidth = 0;
    /**
     * Plane size describes the buffer layout and can differ from the frame size; textures are
     * uploaded at plane size.
     */
    private int mPlanHeight = 0;

    private int fullRangeFlag = 0;
    private float[] colorMatrix = new float[9];

    /**
     * Staging copy of the chroma plane, planWidth*planHeight/2 bytes long.
     */
    protected ByteBuffer uvBuffer = null;

    private boolean mIsInited = false;

    /**
     * True when texture storage must be allocated with glTexImage2D on the next upload. It is
     * cleared after both planes are uploaded.
     */
    private boolean needsTextureAlloc = false;

    public Nv12Renderer() {
        super();
        // A direct, native-order buffer because GL reads it from native memory; 64 bytes hold the
        // 16 floats.
        vertexFloatBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexFloatBuffer.put(GLConstants.VERTEX_COORDS_INITIAL).rewind();
        init();
    }

    /**
     * Runs once until deInit. If program creation fails it returns with mIsInited false, so each
     * later render2 retries and skips the frame.
     */
    private void doInit() {
        if (mIsInited) {
            return;
        }

        // On first init the plane sizes are still zero, so this buffer stays empty until render2
        // sees the real sizes and reallocates it.
        uvBuffer = ByteBuffer.allocate(mPlanWidth*mPlanHeight>>1);

        if (programManager == null) {
            programManager = new GLProgramManager();
            programManagerCreated = true;
        }

        if (program == null) {
            program = programManager.createProgram(GLProgramManager.ProgramType.NV12_PROGRAM);
            if (program == null) {
                Logger.error(TAG, "I420 program init failed");
                return;
            }
        }

        // Textures and the vertex buffer are created only after a program exists.
        createTextures();
        createVertexBuffer();

        mIsInited = true;
    }

    /**
     * lookupMatrix is stored by reference, so later edits by the caller affect following draws. It
     * is sent as a 3x3 matrix and needs at least nine floats.
     */
    public void setColorParams(int isFullRange, float[] lookupMatrix) {
        fullRangeFlag = isFullRange;
        colorMatrix = lookupMatrix;
    }

    /**
     * yuvBuffer must be array-backed, with luma starting at its position followed by
     * planWidth*planHeight/2 chroma bytes. This call moves its position past the luma plane.
     */
    public void render2(int frameWidth, int frameHeight, int planWidth, int planHeight, ByteBuffer yuvBuffer) {
        doInit();
        if (!mIsInited) {
            return;
        }

        GlUtil.checkGlError("nv12 render()");

        // Zero plane sizes fall back to the frame size, e.g. a 1280x720 frame with plane 0x0
        // uploads 1280x720 planes.
        if (planWidth == 0) {
            planWidth = frameWidth;
        }

        if (planHeight == 0) {
            planHeight = frameHeight;
        }

        // Any change in frame or plane size resizes the staging buffer and forces full texture
        // allocation. For example, a 1280x720 plane gives a 460800-byte chroma buffer.
        if (frameWidth != mWidth || frameHeight != mHeight ||
                planWidth != mPlanWidth || planHeight != mPlanHeight) {
            mWidth = frameWidth;
            mHeight = frameHeight;
            mPlanWidth = planWidth;
            mPlanHeight = planHeight;
            uvBuffer = ByteBuffer.allocate(mPlanWidth*mPlanHeight>>1);
            uploadVertexData();
            needsTextureAlloc = true;
        }

        // Plane size goes in as the frame size, and frame size as the target size, for the
        // inherited sizing step.
        updateSizes(mPlanWidth, mPlanHeight, mWidth, mHeight);
        updateMatrices();

        // Enable the program and prepare data.
        GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        program.use();

        // Initialize some stuff.
        program.setUniformMatrix4("uModelViewProjMatrix", 1, false, mMVPMatrix);
        program.setUniform1i("uIsFullRange", fullRangeFlag);
        program.setUniformMatrix3("uColorConversionMatrix", 1, false, colorMatrix);


        GlUtil.checkGlError("setUniformMatrix3fv()");

        // Both attributes read from the bound vertex buffer, at byte offsets 0 and 8 within each
        // 16-byte vertex.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue(), 2, GLES20.GL_FLOAT, false, 16,0);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());

        GlUtil.checkGlError("glEnableVertexAttribArray()");

        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue(), 2, GLES20.GL_FLOAT, false, 16, 8);

        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());

        GlUtil.checkGlError("glEnableVertexAttribArray()");

        // Uploading while the program is in use lets uploadTexture set the sampler uniforms.
        uploadPlanes(mPlanWidth, mPlanHeight, yuvBuffer);

        GlUtil.checkGlError("setupTextureData()");


        // Render with texture.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GlUtil.checkGlError("glDrawArrays()");

        // Disable program.
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        program.unuse();

        // Unbinds units 0 and 1 and leaves unit 0 active.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Resets mIsInited so the next render2 recreates the manager, textures and vertex buffer.
     * needsTextureAlloc makes sure the new textures get storage.
     */
    @Override
    public void deInit() {
        super.deInit();
        deleteVertexBuffer();
        releaseTextures();
        mIsInited = false;
        needsTextureAlloc = true;
    }

    private void logFrameInfo(float[] vertices) {
        String info = String.format(
                "[GLYuvToRgbRenderer] frameSize:%dx%d, planeSize:%dx%d,\n" +
                        "Vertex =\n" +
                        "%.6f, %.6f, %.6f, %.6f\n" +
                        "%.6f, %.6f, %.6f, %.6f\n" +
                        "%.6f, %.6f, %.6f, %.6f\n" +
                        "%.6f, %.6f, %.6f, %.6f\n",
                mWidth,
                mHeight,
                mPlanWidth,
                mPlanHeight,
                vertices[0],
                vertices[1],
                vertices[2],
                vertices[3],
                vertices[4],
                vertices[5],
                vertices[6],
                vertices[7],
                vertices[8],
                vertices[9],
                vertices[10],
                vertices[11],
                vertices[12],
                vertices[13],
                vertices[14],
                vertices[15]);
        Logger.info(TAG, info);
    }

    /**
     * Reloads the constant vertex layout into the GPU buffer. The data does not depend on the
     * sizes, and the clone is used only for logging.
     */
    private void uploadVertexData() {
        float[] vertexes = GLConstants.VERTEX_COORDS.clone();

        vertexFloatBuffer.put(GLConstants.VERTEX_COORDS).rewind();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        // 64 bytes matches the 16-float layout.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 64, vertexFloatBuffer, GLES20.GL_STATIC_DRAW);
        GlUtil.checkGlError("glBufferData()");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        logFrameInfo(vertexes);
    }

    /**
     * width and height are plane sizes. Chroma is half size in each dimension with two bytes per
     * texel, so it takes width*height/2 bytes. Example: 640x480 puts 307200 luma bytes on unit 0
     * and 153600 chroma bytes as a 320x240 LUMINANCE_ALPHA texture on unit 1.
     */
    private void uploadPlanes(int width, int height, ByteBuffer pixels) {
        uploadTexture(width, height, pixels, GLES20.GL_TEXTURE0, "uInputTextureY", 0,
                textures[0].getTextureId(), GLES20.GL_LUMINANCE);

        // Skips the luma bytes so the array copy below starts at the chroma data.
        pixels.position(pixels.position() + width*height);
        uvBuffer.put(pixels.array(), pixels.position(), (width*height/2));
        // Rewinds so the upload reads from the start of the staging buffer.
        uvBuffer.position(0);
        uploadTexture(width >> 1, height >> 1, uvBuffer, GLES20.GL_TEXTURE1, "uInputTextureUV", 1,
                textures[1].getTextureId(), GLES20.GL_LUMINANCE_ALPHA);

        // Cleared only after both planes went through the allocation path.
        needsTextureAlloc = false;
    }

    private void uploadTexture(int width, int height, ByteBuffer pixels, int textureUnit, String handleName, int index, int textureId, int format) {
        GLES20.glActiveTexture(textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Unpack alignment is 1 when width is not a multiple of 4, else 4; e.g. width 638 uses 1.
        // It is set only on this allocation path.
        if (needsTextureAlloc) {
            if ((width & 3) != 0) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            } else {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            }

            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, pixels);
        } else {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format, GLES20.GL_UNSIGNED_BYTE, pixels);
        }

        // Points the sampler named handleName at unit index, which must match textureUnit (0 for
        // GL_TEXTURE0, 1 for GL_TEXTURE1).
        program.setUniform1i(handleName, index);
    }

    /**
     * Creates one GlTexture per slot, with the matching unit active while it is made.
     */
    private void createTextures() {
        int[] textureUint = new int[]{GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2};

        for (int i = 0; i < textures.length; i++) {
            GLES20.glActiveTexture(textureUint[i]);
            textures[i] = new GlTexture();
        }
    }

    /**
     * Skips null slots, so deInit also works when doInit never created the textures.
     */
    private void releaseTextures() {
        for (int i = 0; i < textures.length; i++) {
            if (textures[i] != null) {
                textures[i].deInit();
            }
            textures[i] = null;
        }
    }

    /**
     * Allocates one buffer object and fills it with the initial 16-float vertex data.
     */
    private void createVertexBuffer() {
        int[] vertexBuffer = new int[1];
        GLES20.glGenBuffers(vertexBuffer.length, vertexBuffer, 0);
        vertexBufferId = vertexBuffer[0];

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexFloatBuffer.capacity() * 4, vertexFloatBuffer, GLES20.GL_STATIC_DRAW);
        GlUtil.checkGlError("glBufferData()");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * -1 marks that no buffer exists, so deletion runs at most once per buffer.
     */
    private void deleteVertexBuffer() {
        if (vertexBufferId != -1) {
            int[] vertexBuffer = new int[]{vertexBufferId};
            GLES20.glDeleteBuffers(vertexBuffer.length, vertexBuffer, 0);
            vertexBufferId = -1;
        }
    }
}
