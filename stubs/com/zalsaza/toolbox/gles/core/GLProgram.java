package com.zalsaza.toolbox.gles.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GL helpers of the media engine (GL cannot run here and no registry serves them): a named program that keeps the uniform values set on it.
 */
public class GLProgram {
    private final String name;
    private final Map<String, Object> uniforms = new HashMap<>();
    private boolean inUse;

    public GLProgram(String name) {
        this.name = name;
    }

    public void use() {
        inUse = true;
    }

    public void useProgram() {
        use();
    }

    public void unuse() {
        inUse = false;
    }

    public void unuseProgram() {
        unuse();
    }

    public void setUniform1i(String uniform, int value) {
        uniforms.put(uniform, value);
    }

    public void setUniform1f(String uniform, float value) {
        uniforms.put(uniform, value);
    }

    public void setUniformMatrix3(String uniform, int count, boolean transpose, float[] value) {
        uniforms.put(uniform, value);
    }

    public void setUniformMatrix3fv(String uniform, int count, boolean transpose, float[] value) {
        setUniformMatrix3(uniform, count, transpose, value);
    }

    public void setUniformMatrix4(String uniform, int count, boolean transpose, float[] value) {
        uniforms.put(uniform, value);
    }

    public void setUniformMatrix4fv(String uniform, int count, boolean transpose, float[] value) {
        setUniformMatrix4(uniform, count, transpose, value);
    }

    public void release() {
        uniforms.clear();
        inUse = false;
    }
}
