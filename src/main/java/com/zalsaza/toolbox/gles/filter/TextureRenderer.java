/*
 * Draws one texture, either a GL_TEXTURE_2D or an external OES texture, onto the current target as
 * a four-vertex triangle strip. The shader program is picked lazily from the texture target on
 * each draw and reselected only when programDirty is set. A missing program makes the draw return
 * without touching GL state.
 */
package com.zalsaza.toolbox.gles.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zalsaza.toolbox.gles.shaders.GLProgramManager;
import com.zalsaza.toolbox.gles.shaders.GLShaders;

import java.nio.FloatBuffer;

public class TextureRenderer extends BaseRenderer {

    private static final String TAG = "byte";

    private void prepareProgram() {

        // When no manager is set, one is created here and programManagerCreated records that.
        if (programManager == null) {
            programManager = new GLProgramManager();
            programManagerCreated = true;
        }

        // Any other texture target leaves program as it was, possibly null, yet still clears
        // programDirty.
        if (program == null || programDirty) {
            if (mTextureTarget == GLES20.GL_TEXTURE_2D) {
                program = programManager.getProgram(
                    GLProgramManager.ProgramType.ORIGIN_TEXTURE_PROGRAM);
            } else if (mTextureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                program = programManager.getProgram(
                    GLProgramManager.ProgramType.ORIGIN_TEXTURE_EXT_PROGRAM);
            }
            programDirty = false;
        }
    }

    /**
     * Always clears color and depth before drawing.
     */
    public void drawTexture(int textureId,
                                FloatBuffer vtx, int vertexStride,
                                FloatBuffer tex, int texStride,
                                float[] matrix, float[] texMatrix) {
        drawTextureAndClear(textureId, vtx, vertexStride, tex, texStride, matrix, texMatrix, true);
    }

    public void drawTextureAndClear(int textureId,
                            FloatBuffer vtx, int vertexStride,
                            FloatBuffer tex, int texStride,
                                      float[] matrix, float[] texMatrix, boolean clear) {

        prepareProgram();

        if (program == null) {
            // 创建失败或者到这里资源被释放了
            return;
        }
        // With clear false the quad is drawn over the existing contents, so several textures can
        // be layered into one frame.
        if (clear) {
            GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        }

        program.useProgram();

        program.setUniformMatrix4fv("uModelViewProjMatrix", 1, false, matrix);
        program.setUniformMatrix4fv("uTextureMatrix", 1, false, texMatrix);

        // vertexStride and texStride are passed as the component count per vertex, for example 2
        // for x,y; the byte stride is 0, so both buffers must be tightly packed and hold at least
        // four vertices.
        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue(), vertexStride, GLES20.GL_FLOAT, false, 0, vtx);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLES20.glVertexAttribPointer(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue(), texStride, GLES20.GL_FLOAT, false, 0, tex);
        GLES20.glEnableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());
        // The texture goes on unit 0, matching the sampler value set below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);

        program.setUniform1i("uInputImageTexture", 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays and unbinding afterwards keeps this draw's state from carrying over
        // to other renderers on the same context.
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_POSITION.getValue());
        GLES20.glDisableVertexAttribArray(GLShaders.AttributeType.ATTRIBUTE_TEXTURECOORDINATE.getValue());
        GLES20.glBindTexture(mTextureTarget, 0);
        program.unuseProgram();
    }
    
    public void deInit() {
        super.deInit();
    }
}
