/*
 * Holds the state shared by the GL renderers: a lazily created program manager and the program it
 * yields, the texture target that decides which program variant a subclass builds, and the clear
 * color used before drawing. Subclasses create the manager on first draw and set
 * programManagerCreated, so that deInit releases only a manager the renderer made itself.
 */
package com.zalsaza.toolbox.gles.filter;

import android.opengl.GLES20;

import com.zalsaza.toolbox.gles.core.GLProgram;
import com.zalsaza.toolbox.gles.shaders.GLProgramManager;

public abstract class BaseRenderer {
    private static final String TAG = "if";

    // Program manager, and whether this renderer created it.
    protected GLProgramManager programManager = null;
    /**
     * True only when this renderer built programManager itself, so deInit never tears down a
     * manager it did not create.
     */
    protected boolean programManagerCreated = false;

    // Program structure.
    protected GLProgram program = null;

    protected boolean initialized = false;

    // Texture type.
    protected int mTextureTarget = GLES20.GL_TEXTURE_2D;

    /**
     * Set when the texture target changes. Subclasses that check it rebuild program on their next
     * draw and then clear it.
     */
    protected boolean programDirty = false;

    public void setTextureTarget(int texTarget) {
        // Only a real change marks the program dirty, so repeating the same target keeps the
        // current program.
        if (mTextureTarget != texTarget) {
            mTextureTarget = texTarget;
            programDirty = true;    // Need to new suited program for new texture.
        }
    }

    public int getTextureTarget() {
        return mTextureTarget;
    }

    // Clear color.
    protected float clearRed = 0.0f;
    protected float clearGreen = 0.0f;
    protected float clearBlue = 0.0f;
    protected float clearAlpha = 0.0f;

    public void setClearColor(float red, float green, float blue, float alpha) {
        clearRed = red;
        clearGreen = green;
        clearBlue = blue;
        clearAlpha = alpha;
    }

    ////////////////////////////////////////// DE-INIT ALL //////////////////////////////////////////
    protected void deInit() {
        // Releases the manager only if this renderer created it. The program field itself is left
        // untouched.
        if (programManagerCreated && programManager != null) {
            programManager.deInit();
            programManager = null;
        }
    }

}
