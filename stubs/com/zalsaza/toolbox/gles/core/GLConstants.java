/*
 * Each alias array is the very same array as VERTEX_COORDS or DEFAULT_TEX_COORDS, so a write into
 * one changes all of them. Each FloatBuffer is its own direct copy in native order, rewound to 0.
 */
package com.zalsaza.toolbox.gles.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Stand-in for the GL helpers of the media engine (GL cannot run here and no registry serves them): the plain vertex, texture coordinate and matrix constants the renderers use.
 */
public class GLConstants {
    public static final float[] IDENTITY_MATRIX = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};

    public static final float[] VERTEX_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] VERTEX_COORDS_INITIAL = VERTEX_COORDS;
    public static final float[] BASE_VERTICES = VERTEX_COORDS;
    public static final float[] INITIAL_VERTICES = VERTEX_COORDS;
    public static final float[] DEFAULT_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    public static final float[] DEFAULT_MATRIX = DEFAULT_TEX_COORDS;
    public static final float[] DEFAULT_CROP_COORDS = DEFAULT_TEX_COORDS;

    public static final FloatBuffer POSITION_BUFFER = createFloatBuffer(VERTEX_COORDS);
    public static final FloatBuffer VERTEX_BUFFER = createFloatBuffer(VERTEX_COORDS);
    public static final FloatBuffer VERTEX_COORD_BUFFER = createFloatBuffer(VERTEX_COORDS);
    public static final FloatBuffer FULL_RECTANGLE_COORDS = createFloatBuffer(VERTEX_COORDS);
    public static final FloatBuffer TEXCOORD_BUFFER = createFloatBuffer(DEFAULT_TEX_COORDS);
    public static final FloatBuffer TEXTURE_COORD_BUFFER = createFloatBuffer(DEFAULT_TEX_COORDS);
    public static final FloatBuffer FULL_RECTANGLE_TEX_COORDS = createFloatBuffer(DEFAULT_TEX_COORDS);

    public static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords).position(0);
        return buffer;
    }
}
