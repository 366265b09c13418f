/*
 * Draws a blend between two textures with an OpenGL ES 2.0 program. Its fragment shader is a fixed
 * header, then a transition body taken from JSON, then a fixed footer. parseTransition reads the
 * JSON's parameter types, defaults, GLSL body and name. If types and defaults have equal counts,
 * it loads sampler images into textures, builds the program and caches one uniform location per
 * default parameter. render draws a full quad using the from texture, the to texture and progress,
 * and re-applies every default as a uniform on each call. destroy releases the program and
 * textures and clears the parsed state. The GL calls need a GL context current on the calling
 * thread.
 */
package com.zalsaza.gpuimagefilter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalsaza.toolbox.gles.utils.GLConstants;
import com.zalsaza.toolbox.gles.utils.GlTexture;
import com.zalsaza.toolbox.gles.utils.GlUtil;
import com.zalsaza.toolbox.log.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TransitionRender {
    /**
     * Set in the static block to a body that mixes the from and to colors linearly by progress.
     * For example, progress 0.25 gives 75% from and 25% to.
     */
    public static String transitionBody;

    /**
     * Set in the static block. The vertex shader is shared by every instance, and the header and
     * footer wrap each JSON body.
     */
    static String vertexShader, fragmentShaderHeader, fragmentShaderFooter;

    /**
     * The body read from the JSON "glsl" field. destroy resets it to "".
     */
    private String glslSource = "";

    private String mName = "";

    public final String getName() {
        return this.mName;
    }

    /**
     * Maps each parameter name to its default value. applyUniforms sends these values as uniforms
     * on every render.
     */
    private JsonObject defaultParams = null;

    /**
     * Maps the same parameter names to GLSL type strings. While it is non-null, parseTransition
     * ignores further calls, so it also marks the instance as parsed.
     */
    private JsonObject paramsTypes = null;

    /**
     * Maps each sampler2D parameter name to its texture id. It stays null when the JSON declares
     * no sampler2D parameter.
     */
    private LinkedHashMap<String, Integer> textureIds = null;

    /**
     * Unit numbers start at 1 and follow the sampler order in paramsTypes. LinkedHashMap keeps
     * that order.
     */
    private LinkedHashMap<String, Integer> textureUnits = null;

    private Integer textureUnitCount = 0;

    /**
     * These locations stay -1 until initProgram. GL also reports -1 for a name the linked program
     * does not have.
     */
    private int mPositionLoc = -1;

    private int textureCoordLoc = -1;

    private int progressLoc = -1;

    private int fromLoc = -1;

    private int toLoc = -1;

    /**
     * Stays 0 until initProgram, and stays 0 when compiling or linking fails.
     */
    private int mProgram = 0;

    public void parseTransition(String jsonString) {
        /*
          Initialize glsl and parameters as defined by the JSON object
         */
        if (this.paramsTypes == null && jsonString != null && !jsonString.isEmpty()) {
            try {
                // Any RuntimeException from parsing, or from a missing field, is printed and
                // swallowed. Fields assigned before the failure keep their values.
                JsonObject root = new JsonParser().parse(jsonString).getAsJsonObject();
                this.paramsTypes = root.getAsJsonObject("paramsTypes");
                this.defaultParams = root.getAsJsonObject("defaultParams");
                this.glslSource = root.get("glsl").getAsString();
                this.mName = root.get("name").getAsString();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Textures are loaded first, then the program is built. cacheUniformLocations runs
            // last because it queries mProgram.
            if (this.paramsTypes != null && this.defaultParams != null && this.paramsTypes.size() == this.defaultParams.size()) {
                loadSamplerTextures();
                initProgram(this.glslSource);
                cacheUniformLocations();
            } else {
                Logger.error("SwitchSource", "GLTransitionRender parseTransitionJSON error! ");
            }
        } else {
            Logger.error("SwitchSource", "GLTransitionRender parseTransitionJSON error jsonString " + jsonString);
        }
    }

    /**
     * Creates one texture per sampler2D parameter and records its id and unit.
     */
    private void loadSamplerTextures() {
        try {
            for (Map.Entry<String, JsonElement> entry : this.paramsTypes.entrySet()) {
                // Every value in paramsTypes is read as a string.
                if (entry.getValue().getAsString().equals("sampler2D")) {
                    if (this.textureIds == null)
                        this.textureIds = new LinkedHashMap<String, Integer>();
                    if (this.textureUnits == null)
                        this.textureUnits = new LinkedHashMap<String, Integer>();
                    GlTexture gl_texture = null;
                    Bitmap bmp = null;
                    // The default value of a sampler parameter is read as an image file path.
                    // BitmapFactory.decodeFile returns null when it cannot decode the file.
                    bmp = BitmapFactory.decodeFile(this.defaultParams.get(entry.getKey()).getAsString());
                    gl_texture = new GlTexture(bmp, false);
                    int textureId = gl_texture.getTextureId();
                    // The bitmap is recycled once the GlTexture has been built from it, so it is
                    // not reused after this point.
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    this.textureIds.put(entry.getKey(), Integer.valueOf(textureId));
                    // The first sampler gets unit 1 and the second gets unit 2, leaving
                    // textureUnitCount at 2.
                    this.textureUnits.put(entry.getKey(), Integer.valueOf(this.textureUnitCount.intValue() + 1));
                    this.textureUnitCount = Integer.valueOf(this.textureUnitCount.intValue() + 1);
                }
            }
        } catch (ClassCastException e) {
            // A ClassCastException ends the loop. Textures created before it keep their entries.
            e.printStackTrace();
        }
    }

    //构建转场shader
    static String buildFragmentShader(String body) {
        // The body must define vec4 transition(vec2 uv), because the footer calls it. The body may
        // use getFromColor, getToColor and progress, which the header declares.
        return String.valueOf(fragmentShaderHeader + body + fragmentShaderFooter);
    }

    //加载shader
    public static int loadShader(int shaderType, String source) {
        // Compiles the source and reads back one status flag. If the flag is zero, the shader is
        // deleted and 0 is returned without logging the compile log.
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, 35713, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    //创建程序
    public static int createProgram(String vertexSource, String fragmentSource) {
        // Returns 0 if either shader fails to compile. If the fragment shader fails, the already
        // compiled vertex shader is deleted first.
        int vertexShader = loadShader(35633, vertexSource);
        if (vertexShader == 0)
            return 0;
        int pixelShader = loadShader(35632, fragmentSource);
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        // A zero program is only logged, and the attach and link calls still run with it.
        if (program == 0) {
            Logger.error("GLTransitionRender", "Could not create program");
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, pixelShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
        // If link status is anything but 1, the info log is written out and the program is
        // deleted, so callers get 0.
        if (linkStatus[0] != 1) {
            Logger.error("GLTransitionRender", "Could not link program: ");
            Logger.error("GLTransitionRender", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // The shaders are deleted in both outcomes. A linked program keeps the shaders attached to
        // it until the program itself is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        return program;
    }

    /**
     * Releases the GL program and textures and clears the parsed state. Because paramsTypes
     * becomes null, parseTransition can run again. mName, mProgram and the cached locations keep
     * their old values.
     */
    public void destroy() {
        GLES20.glDeleteProgram(this.mProgram);
        this.defaultParams = null;
        this.paramsTypes = null;
        this.glslSource = "";
        if (this.textureIds != null) {
            for (Integer id : this.textureIds.values())
                GLES20.glDeleteTextures(1, new int[]{id.intValue()}, 0);
            this.textureIds.clear();
        }
        this.textureIds = null;
        if (this.textureUnits != null)
            this.textureUnits.clear();
        this.textureUnits = null;
        this.textureUnitCount = Integer.valueOf(0);
        this.uniformLocations = null;
    }

    public void initProgram(String glslBody) {
        // vertexShader is the static source shared by every instance. Only the fragment shader
        // depends on glslBody.
        this.mProgram = createProgram(vertexShader, buildFragmentShader(glslBody));
        // These names must match the ones declared in the vertex shader and the fragment header.
        this.mPositionLoc = GLES20.glGetAttribLocation(this.mProgram, "aPosition");
        this.textureCoordLoc = GLES20.glGetAttribLocation(this.mProgram, "aTextureCoord");
        this.progressLoc = GLES20.glGetUniformLocation(this.mProgram, "progress");
        this.fromLoc = GLES20.glGetUniformLocation(this.mProgram, "from");
        this.toLoc = GLES20.glGetUniformLocation(this.mProgram, "to");
    }

    /**
     * One location per defaultParams key. It is null before cacheUniformLocations runs and after
     * destroy.
     */
    private HashMap<String, Integer> uniformLocations = null;

    private void cacheUniformLocations() {
        if (this.defaultParams == null || this.paramsTypes == null)
            return;
        this.uniformLocations = new HashMap<String, Integer>();
        for (Map.Entry<String, JsonElement> entry : this.defaultParams.entrySet()) {
            String uniformName = entry.getKey();
            // A parameter that the shader does not use gets -1, and GL ignores glUniform calls
            // made with location -1.
            int location = GLES20.glGetUniformLocation(this.mProgram, uniformName);
            this.uniformLocations.put(entry.getKey(), Integer.valueOf(location));
        }
    }

    private void applyUniforms() {
        // Nothing is sent until cacheUniformLocations has run.
        if (this.defaultParams == null || this.uniformLocations == null)
            return;
        for (Map.Entry<String, JsonElement> entry : this.defaultParams.entrySet())
            applyUniform(entry.getKey());
    }

    private void applyUniform(String key) {
        if (key == null)
            return;
        // A parameter that has a default but no declared type is skipped.
        if (this.paramsTypes.get(key) == null)
            return;
        String type = this.paramsTypes.get(key).getAsString();
        if (type.equals("vec4")) {
            // Vector types need a JSON array with at least as many elements as components, for
            // example four for vec4. A non-array value is skipped without sending anything.
            if (this.defaultParams.get(key).isJsonArray()) {
                JsonArray arr = this.defaultParams.get(key).getAsJsonArray();
                GLES20.glUniform4f(this.uniformLocations.get(key).intValue(), arr.get(0).getAsFloat(), arr.get(1).getAsFloat(), arr.get(2).getAsFloat(), arr.get(3).getAsFloat());
            }
        } else if (type.equals("float")) {
            float val = this.defaultParams.get(key).getAsFloat();
            GLES20.glUniform1f(this.uniformLocations.get(key).intValue(), val);
        } else if (type.equals("int")) {
            int val = this.defaultParams.get(key).getAsInt();
            GLES20.glUniform1i(this.uniformLocations.get(key).intValue(), val);
        } else if (type.equals("ivec2")) {
            if (this.defaultParams.get(key).isJsonArray()) {
                JsonArray arr = this.defaultParams.get(key).getAsJsonArray();
                GLES20.glUniform2i(this.uniformLocations.get(key).intValue(), arr.get(0).getAsInt(), arr.get(1).getAsInt());
            }
        } else if (type.equals("vec2")) {
            if (this.defaultParams.get(key).isJsonArray()) {
                JsonArray arr = this.defaultParams.get(key).getAsJsonArray();
                GLES20.glUniform2f(this.uniformLocations.get(key).intValue(), arr.get(0).getAsFloat(), arr.get(1).getAsFloat());
            }
        } else if (type.equals("vec3")) {
            if (this.defaultParams.get(key).isJsonArray()) {
                JsonArray arr = this.defaultParams.get(key).getAsJsonArray();
                GLES20.glUniform3f(this.uniformLocations.get(key).intValue(), arr.get(0).getAsFloat(), arr.get(1).getAsFloat(), arr.get(2).getAsFloat());
            }
        } else if (type.equals("bool")) {
            // A bool is sent as an integer uniform, with true as 1 and false as 0.
            int val = this.defaultParams.get(key).getAsBoolean() ? 1 : 0;
            GLES20.glUniform1i(this.uniformLocations.get(key).intValue(), val);
        } else if (type.equals("sampler2D")) {
            // Binds the parameter's texture on its recorded unit on every call.
            if (this.textureIds != null && this.textureUnits != null) {
                GLES20.glActiveTexture(33985 + this.textureUnits.get(key).intValue());
                GLES20.glBindTexture(3553, this.textureIds.get(key).intValue());
                GLES20.glUniform1i(this.uniformLocations.get(key).intValue(), this.textureUnits.get(key).intValue() + 1);
            } else {
                Logger.error("SwitchSource", "GLTransitionRender mapUniform sampler2D error! ");
            }
        }
    }

    /**
     * @param fromTex  from纹理ID
     * @param toTex    to纹理ID
     * @param progress 转场进度
     * @param width    视口宽度
     * @param height   视口高度
     */
    public void render(int fromTex, int toTex, float progress, int width, int height) {
        // Sets the viewport to the full width and height, clears to transparent black, then draws
        // one quad with the from texture, the to texture and progress bound.
        GlUtil.checkGlError("render start");
        // Set the view port (draw surface size)
        GLES20.glViewport(0, 0, width, height);
        // Clear color buffer.
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16640);
        // Use the program object
        GLES20.glUseProgram(this.mProgram);
        // Two floats per vertex are read from the shared coordinate buffers.
        GLES20.glVertexAttribPointer(this.mPositionLoc, 2, 5126, false, 0, GLConstants.VERTEX_COORD_BUFFER);
        //激活顶点属性数组
        GLES20.glEnableVertexAttribArray(this.mPositionLoc);
        GLES20.glVertexAttribPointer(this.textureCoordLoc, 2, 5126, false, 0, GLConstants.TEXTURE_COORD_BUFFER);
        GLES20.glEnableVertexAttribArray(this.textureCoordLoc);
        // The from texture goes on unit 0 and the to texture on unit 1, and the sampler uniforms
        // are told those indices.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, fromTex);
        GLES20.glUniform1i(this.fromLoc, 0);
        GLES20.glActiveTexture(33985);
        GLES20.glBindTexture(3553, toTex);
        GLES20.glUniform1i(this.toLoc, 1);
        GLES20.glUniform1f(this.progressLoc, progress);
        // Runs after glUseProgram because glUniform calls apply to the program currently in use.
        // Every default is sent again on each frame.
        applyUniforms();
        //绘制
        GLES20.glDrawArrays(5, 0, 4);
        // The attribute arrays are disabled again so that later draws in the same context do not
        // read these buffers.
        GLES20.glDisableVertexAttribArray(this.mPositionLoc);
        GLES20.glDisableVertexAttribArray(this.textureCoordLoc);
        // Unbinds the texture on the last active unit. That is unit 1, or the last sampler's unit
        // when applyUniforms bound samplers.
        GLES20.glBindTexture(3553, 0);
        GlUtil.checkGlError("render end");
    }

    static {
        TransitionRender.transitionBody = "vec4 transition (vec2 uv) {\n  return mix(\n    getFromColor(uv),\n    getToColor(uv),\n    progress\n  );\n}\n";
        // The vertex shader flips the texture y, and getFromColor and getToColor flip it back. For
        // example, 0.2 becomes 0.8 and then 0.2 again, so each texture is sampled at its original
        // coordinate.
        TransitionRender.vertexShader = "attribute vec4 aPosition; \nattribute vec4 aTextureCoord; \nvarying vec2 vTextureCoord; \nvoid main() \n{ \n  gl_Position = aPosition; \n  vec2 uv = aTextureCoord.xy;\n  vTextureCoord = vec2(uv.x, 1.0 - uv.y);\n}";
        // The header declares from, to and progress, which render sets, and supplies the two color
        // helpers that transition bodies call.
        TransitionRender.fragmentShaderHeader = "precision lowp float; \nvarying vec2 vTextureCoord;\nuniform sampler2D from;\nuniform sampler2D to;\nuniform float progress;\nuniform float ratio;\nuniform float _fromR;\nuniform float _toR;\n\nvec4 getFromColor(vec2 uv) {\n  return texture2D(from, vec2(uv.x, 1.0 - uv.y));\n}\n\nvec4 getToColor(vec2 uv) {\n  return texture2D(to, vec2(uv.x, 1.0 - uv.y));\n}\n\n\n\n";
        TransitionRender.fragmentShaderFooter = "void main() {\n  gl_FragColor = transition(vTextureCoord);\n}\n";
    }

    // Gson type token for HashMap<String, String>
    static final class StringMapTypeToken extends com.google.gson.reflect.TypeToken<HashMap<String, String>> {
    }
}
