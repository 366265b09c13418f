/*
 * Draws a texture as one quad through a clip program that gets four clip values as uniforms, for
 * either a 2D or an external OES texture. Each renderWithClear call builds the program if needed
 * and lets the inherited sizing code set the viewport and MVP matrix. It can clear first, then
 * binds the shared position and texture coordinate buffers and texture unit 0, draws a four-vertex
 * triangle strip, and unbinds. The clip values come from setClipInput or the public fields and are
 * read on every draw.
 */
package com.zalsaza.toolbox.gles.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zalsaza.toolbox.gles.core.GLConstants;
import com.zalsaza.toolbox.gles.shaders.GLProgramManager;
import com.zalsaza.toolbox.gles.shaders.GLShaders;

public class ClipRenderer extends VideoRenderer {

    private static final String TAG = TextureRenderer.class.getSimpleName();

    public float mClipInputTop = 0.0f;
    public float mClipInputBottom = 0.0f;
    public float mClipInputLeft = 0.0f;
    public float mClipInputRight = 0.0f;

    public ClipRenderer() {
        super();
        init();
    }

    /**
     * Arguments come in bottom, top, left, right order, not top-first. They are stored as given
     * and sent unchanged as the uClip uniforms on the next draw.
     */
    public void setClipInput(float inputBottom, float inputTop, float inputLeft, float inputRight) {
        mClipInputBottom = inputBottom;
        mClipInputLeft = inputLeft;
        mClipInputTop = inputTop;
        mClipInputRight = inputRight;
    }

    /**
     * Creates the manager on first use and picks the clip program by texture target. For any other
     * target no new program is made, and programDirty is cleared either way.
     */
    private void prepareProgram() {
        if (programManager == null) {
            programManager = new GLProgramManager();
            programManagerCreated = true;
        }

        // Rebuilds when no program exists yet or setTextureTarget changed the target.
        if (program == null || programDirty) {
            if (mTextureTarget == GLES20.GL_TEXTURE_2D) {
                program = programManager.createProgram(GLProgramManager.ProgramType.CLIP_TEXTURE_FRAGMENT_PROGRAM);
            } else if (mTextureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                program = programManager.createProgram(GLProgramManager.ProgramType.CLIP_TEXTURE_FRAGMENT_EXT_PROGRAM);
            }
            programDirty = false;
        }
    }

    public void render(int textureId, float[] texMatrix, int frameWidth, int frameHeight, int targetWidth, int targetHeight) {
        // The default value of clearFirst is true.
        renderWithClear(textureId, texMatrix, frameWidth, frameHeight, targetWidth, targetHeight, true);
    }

    public void renderWithClear(int textureId, float[] texMatrix, int frameWidth, int frameHeight, int targetWidth, int targetHeight, boolean clearFirst) {

        // Prepare the rendering program.
        prepareProgram();

        // Reached when no program could be made, e.g. the target matched neither branch on the
        // first draw. The frame is then skipped without touching GL state.
        if (program == null) {
            return;
        }

        // The frame and target sizes feed the inherited sizing step, so viewX, viewY, viewWidth,
        // viewHeight and mMVPMatrix are current before the viewport and uniforms below use them.
        updateSizes(frameWidth, frameHeight, targetWidth, targetHeight);
        updateMatrices();

        // Enable the program and prepare data.
        GLES20.glViewport(viewX, viewY, viewWidth, viewHeight);
        // Passing false lets a caller draw over what the target already holds.
        if (clearFirst) {
            GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }

        program.use();
        program.setUniformMatrix4("uModelViewProjMatrix", 1, false, mMVPMatrix);
        program.setUniformMatrix4("uTextureMatrix", 1, false, texMatrix);

        // Two floats per vertex, tightly packed (stride 0), from the shared position and texture
        // coordinate buffers.
        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue(), 2, GLES20.GL_FLOAT, false, 0, GLConstants.POSITION_BUFFER);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue(), 2, GLES20.GL_FLOAT, false, 0, GLConstants.TEXCOORD_BUFFER);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());


        program.setUniform1f("uClipBottom", mClipInputBottom);
        program.setUniform1f("uClipLeft", mClipInputLeft);
        program.setUniform1f("uClipRight", mClipInputRight);
        program.setUniform1f("uClipTop", mClipInputTop);


        // Render with texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The sampler is tied to unit 0 just below, so the texture must be bound while GL_TEXTURE0
        // is active.
        GLES20.glBindTexture(mTextureTarget, textureId);


        program.setUniform1i("uInputImageTexture", 0);  // 0 means the number of texture. Here, will bind the texture 0.
        // Four vertices as a triangle strip cover one quad.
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
