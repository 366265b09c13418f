/*
 * Mixes two textures into one output by a tween factor through the fade-blend program. renderBlend
 * takes caller-supplied position and texture coordinate buffers with their component counts. It
 * binds the first texture to unit 0 and the second to unit 1, sets an identity texture matrix and
 * the factor, and draws four vertices as a triangle strip. It sets no viewport, so the caller's
 * current viewport applies, and it always clears first.
 */
package com.zalsaza.toolbox.gles.filter;

import android.opengl.GLES20;

import com.zalsaza.toolbox.gles.core.GLConstants;
import com.zalsaza.toolbox.gles.shaders.GLProgramManager;
import com.zalsaza.toolbox.gles.shaders.GLShaders;

import java.nio.FloatBuffer;

public class FadeBlendRenderer extends BaseRenderer {

    private static final String TAG = TextureRenderer.class.getSimpleName();

    /**
     * Only one program type is used here, so the texture target picks no variant and programDirty
     * is simply cleared. setTextureTarget still changes which target both textures bind to.
     */
    private void prepareProgram() {
        if (programManager == null) {
            programManager = new GLProgramManager();
            programManagerCreated = true;
        }

        if (program == null) {
            program = programManager.createProgram(GLProgramManager.ProgramType.FADE_BLEND_PROGRAM);
            programDirty = false;
        }
    }

    /**
     * Each buffer must hold at least four vertices of posCoordSize or texCoordSize floats, tightly
     * packed, since stride is 0 and four vertices are drawn.
     */
    public void renderBlend(int texId1, int texId2, float tweenFactor,
                            FloatBuffer positionBuffer, int posCoordSize,
                            FloatBuffer texCoordBuffer, int texCoordSize) {

        // Prepare the rendering program.
        prepareProgram();

        if (program == null) {
            return;
        }

        // Enable the program and prepare data.
        GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
        // Clears unconditionally, so anything already in the target is lost before the blend.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        program.use();

        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue(), posCoordSize, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue(), texCoordSize, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());

        // Bind textures.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, texId1);
        // Sampler uInputImageTexture reads unit 0, matching the bind just above.
        program.setUniform1i("uInputImageTexture", 0);  // 0 means the number of texture. Here, will bind the texture 0.

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(mTextureTarget, texId2);
        // Sampler uInputImageTexture2 reads unit 1, where texId2 was just bound.
        program.setUniform1i("uInputImageTexture2", 1);  // 1 means the number of texture. Here, will bind the texture 1.


        // Set texture matrix and tween factor.
        program.setUniformMatrix4("uTextureMatrix", 1, false, GLConstants.IDENTITY_MATRIX);

        // The factor is passed as given, with no clamping here.
        program.setUniform1f("uTweenFactor", tweenFactor);

        // Draw.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disable program.
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());

        // Unit 1 is still active here, so only the second texture is unbound and unit 0 keeps
        // texId1 bound.
        GLES20.glBindTexture(mTextureTarget, 0);

        program.unuse();
    }

    @Override
    public void deInit() {
        super.deInit();
    }
}
