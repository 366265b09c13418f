package com.zalsaza.toolbox.gles.shaders;

/**
 * Stand-in for the GL helpers of the media engine (GL cannot run here and no registry serves them): the attribute slots the programs bind.
 */
public class GLShaders {
    public enum AttributeType {
        ATTRIBUTE_POSITION(0),
        ATTRIBUTE_TEXTURECOORDINATE(1);

        private final int value;

        AttributeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
