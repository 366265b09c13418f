/*
 * Draws a region of a 2D or external OES texture by replacing the texture coordinates with a
 * rectangle computed from pixel crop values. setCropField turns the crop rectangle into normalized
 * coordinates and a float buffer. Once cropped is set, renderWithClear uses that buffer instead of
 * the shared full-frame coordinates. When cropped, the target size is passed as both frame and
 * target size to the sizing step; otherwise the frame size is used. The program is built lazily on
 * draw and rebuilt after a texture target change.
 */
package com.zalsaza.toolbox.gles.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zalsaza.toolbox.gles.core.GLConstants;
import com.zalsaza.toolbox.gles.shaders.GLProgramManager;
import com.zalsaza.toolbox.gles.shaders.GLShaders;

import java.nio.FloatBuffer;

public class CropRenderer extends VideoRenderer {
    private static final String TAG = "new";


    // Crop
    private int mCropWidth = 0;
    private int mCropHeight = 0;
    private int mCropOffsetX = 0;
    private int mCropOffsetY = 0;
    /**
     * Set once any non-zero crop size is given and never reset here, so later calls with zero
     * sizes still draw through cropBuffer.
     */
    private boolean cropped = false;
    private FloatBuffer cropBuffer = null;
    /**
     * Starts as the shared default array, and setCropField writes into this same array in place.
     */
    private float[] cropCoords = GLConstants.DEFAULT_CROP_COORDS;



    public CropRenderer() {
        super();
        init();
    }

    private void prepareProgram() {
        if (programManager == null) {
            programManager = new GLProgramManager();
            programManagerCreated = true;
        }

        if (program == null || programDirty) {
            if (mTextureTarget == GLES20.GL_TEXTURE_2D) {
                program = programManager.createProgram(GLProgramManager.ProgramType.MVP_TEXTURE_PROGRAM);
            } else if (mTextureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                program = programManager.createProgram(GLProgramManager.ProgramType.MVP_TEXTURE_EXT_PROGRAM);
            }
            programDirty = false;
        }
    }

    /**
     * Pixel offsets are measured from the top-left of a frameWidth x frameHeight frame. Example: a
     * 1920x1080 frame with a 960x540 crop at offset (480, 270) gives left 0.25, right 0.75, bottom
     * (1080-270)/1080 = 0.75 and top (1080-270-540)/1080 = 0.25.
     */
    public void setCropField(int cropWidth, int cropHeight, int cropOffsetX, int cropOffsetY, int frameWidth, int frameHeight) {
        // Recomputes only when a crop value changed. A new frame size with the same crop values
        // keeps the old coordinates.
        if(mCropWidth != cropWidth || mCropHeight != cropHeight || mCropOffsetX != cropOffsetX || mCropOffsetY != cropOffsetY) {
            if (cropWidth != 0 || cropHeight != 0 ) {
                cropped = true;
            }

            mCropWidth = cropWidth;
            mCropHeight = cropHeight;
            mCropOffsetX = cropOffsetX;
            mCropOffsetY = cropOffsetY;
            // A frameWidth or frameHeight of zero gives infinite or NaN coordinates, so both must
            // be positive.
            float cropLeft = cropOffsetX / (float)frameWidth;
            float cropRight= (cropOffsetX + cropWidth) / (float) frameWidth;
            // Texture y runs bottom-up, so the offset is measured from the top edge.
            float cropBottom = (frameHeight - mCropOffsetY) / (float)frameHeight;
            float cropTop = (frameHeight - mCropOffsetY - mCropHeight) / (float) frameHeight;
            // One x,y pair per strip vertex in the order (left, top), (right, top), (left,
            // bottom), (right, bottom). This order has to line up with the vertices in
            // GLConstants.POSITION_BUFFER.
            cropCoords[0] = cropLeft;
            cropCoords[1] = cropTop;
            cropCoords[2] = cropRight;
            cropCoords[3] = cropTop;
            cropCoords[4] = cropLeft;
            cropCoords[5] = cropBottom;
            cropCoords[6] = cropRight;
            cropCoords[7] = cropBottom;

            // Rebuilt from cropCoords on each change, so the next draw sees the new rectangle.
            cropBuffer = GLConstants.createFloatBuffer(cropCoords);
        }
    }

    public void render(int textureId, float[] texMatrix, int frameWidth, int frameHeight, int targetWidth, int targetHeight) {
        // The default value of clearFirst is true.
        renderWithClear(textureId, texMatrix, frameWidth, frameHeight, targetWidth, targetHeight, true);
    }

    public void renderWithClear(int textureId, float[] texMatrix, int frameWidth, int frameHeight, int targetWidth, int targetHeight, boolean clearFirst) {
        // Prepare the rendering program.
        prepareProgram();

        if (program == null) {
            return;
        }

        // With a crop, the target size is used for both sizing inputs; without one, the real frame
        // size is used.
        if (cropped) {
            updateSizes(targetWidth, targetHeight, targetWidth, targetHeight);
        } else {
            updateSizes(frameWidth, frameHeight, targetWidth, targetHeight);
        }
        // Must follow updateSizes so the matrices and view values reflect the size chosen above.
        updateMatrices();

        // Enable the program and prepare data.
        GLES20.glViewport(viewX, viewY, viewWidth, viewHeight);
        if (clearFirst) {
            GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }

        program.use();
        program.setUniformMatrix4("uModelViewProjMatrix", 1, false, mMVPMatrix);
        program.setUniformMatrix4("uTextureMatrix", 1, false, texMatrix);

        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue(), 2, GLES20.GL_FLOAT, false, 0, GLConstants.POSITION_BUFFER);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        // Only the texture coordinates change with cropping. The positions still cover the full
        // quad.
        if (cropped) {
            GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue(), 2, GLES20.GL_FLOAT, false, 0, cropBuffer);
        } else {
            GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue(), 2, GLES20.GL_FLOAT, false, 0, GLConstants.TEXCOORD_BUFFER);
        }
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());

        // Render with texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The sampler below reads unit 0, so the texture is bound while GL_TEXTURE0 is active.
        GLES20.glBindTexture(mTextureTarget, textureId);


        program.setUniform1i("uInputImageTexture", 0);  // 0 means the number of texture. Here, will bind the texture 0.
        // Four vertices as a triangle strip match the four coordinate pairs in either buffer.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disable program.
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());

        // Unbinds the texture from unit 0 once the draw is issued.
        GLES20.glBindTexture(mTextureTarget, 0);

        program.unuse();
    }

    @Override
    public void deInit() {
        super.deInit();
    }
}
