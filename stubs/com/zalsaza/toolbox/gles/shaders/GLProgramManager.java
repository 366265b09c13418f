package com.zalsaza.toolbox.gles.shaders;

import com.zalsaza.toolbox.gles.core.GLProgram;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the GL helpers of the media engine (GL cannot run here and no registry serves them): one program object per program type, made on first use.
 */
public class GLProgramManager {
    public enum ProgramType {
        ORIGIN_TEXTURE_PROGRAM,
        ORIGIN_TEXTURE_EXT_PROGRAM,
        MVP_TEXTURE_PROGRAM,
        MVP_TEXTURE_EXT_PROGRAM,
        CLIP_TEXTURE_FRAGMENT_PROGRAM,
        CLIP_TEXTURE_FRAGMENT_EXT_PROGRAM,
        FADE_BLEND_PROGRAM,
        NV12_PROGRAM,
        YUV_PROGRAM
    }

    private final Map<ProgramType, GLProgram> programs = new EnumMap<>(ProgramType.class);

    public GLProgram createProgram(ProgramType type) {
        return new GLProgram(type.name());
    }

    public GLProgram getProgram(ProgramType type) {
        GLProgram program = programs.get(type);
        if (program == null) {
            program = createProgram(type);
            programs.put(type, program);
        }
        return program;
    }

    public void deInit() {
        for (GLProgram program : programs.values()) {
            program.release();
        }
        programs.clear();
    }
}
