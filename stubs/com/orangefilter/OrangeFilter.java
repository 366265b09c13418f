/*
 * Effect ids come from one counter that starts at 1 and are looked up without the context
 * argument, so an id made in one context also works in another; only the config map is kept per
 * context, and createEffectFromFile returns 0 only for a null path.
 */
package com.orangefilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the OrangeFilter effect engine, a native GL effect renderer that no registry
 * serves. It keeps the effects created per context (id, file, animation time, messages and
 * parameters) so the project's filter code runs, and draws nothing: applyFrame leaves the
 * output textures as they are.
 */
public class OrangeFilter {

    public interface MessageCallbackListener {
        String onReceiveMessage(int filterId, String message);
    }

    public static class OF_Texture {
        public int textureID;
        public int target;
        public int width;
        public int height;
        public int format;
    }

    public static class OF_FaceFrameData {
        public float[] facePoints;
        public float[] faceRect;
        public float[] normalizedPoints;
        public float score;
        public boolean isMouthOpen;
        public boolean isEyeBlink;
        public boolean isHeadYaw;
        public boolean isHeadPitch;
        public boolean isBrowJump;
        public float openMouthIntensity;
    }

    public static class OF_BodyFrameData {
        public float[] bodyPoints;
        public float[] bodyPointsScore;
    }

    public static class OF_GestureFrameData {
        public int type;
        public float x;
        public float y;
        public float width;
        public float height;
    }

    public static class OF_SegmentFrameData {
        public OF_Texture bodyTexture = new OF_Texture();
        public OF_Texture hairTexture = new OF_Texture();
    }

    public static class OF_AudioFrameData {
        public float[] frequencyData;
        public float loudness;
        public float loudnessSmooth;
        public boolean beat;
        public float microphoneVolume;
    }

    public static class OF_ArCameraData {
        public int state;
        public float[] transform;
        public float[] eulerAngles;
    }

    public static class OF_FrameData {
        public byte[] imageData;
        public int width;
        public int height;
        public int widthStep;
        public int format;
        public int rotateType;
        public OF_FaceFrameData[] faceFrameDataArr;
        public OF_BodyFrameData[] bodyFrameDataArr;
        public OF_GestureFrameData[] gestureFrameDataArr;
        public OF_SegmentFrameData segmentFrameData;
        public OF_AudioFrameData audioFrameData;
        public OF_ArCameraData arCameraData;
        public float[] cameraMat;
        public boolean trackOn;
        public int curNode;
        public float[] pickPoint;
        public boolean pickOn;
        public boolean pickResult;
        public boolean isUseOFFace;
    }

    public static class OF_EffectInfo {
        public int duration;
        public int[] filterList = new int[0];
    }

    public static class OF_Param {
        public String name;

        public int getType() {
            return -1;
        }
    }

    public static class OF_Paramf extends OF_Param {
        public float val;

        @Override
        public int getType() {
            return 0;
        }
    }

    public static class OF_Parami extends OF_Param {
        public int val;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class OF_ParamString extends OF_Param {
        public String val;

        @Override
        public int getType() {
            return 7;
        }
    }

    private static class Effect {
        String path;
        String resDir;
        int animationTime;
        MessageCallbackListener listener;
        final Map<String, OF_Param> params = new HashMap<>();
    }

    private static final Map<Integer, Effect> sEffects = new HashMap<>();
    private static final Map<Integer, Map<Integer, Integer>> sConfigs = new HashMap<>();
    private static int sNextId = 1;

    private static long key(int context, int effectId) {
        return ((long) context << 32) | (effectId & 0xffffffffL);
    }

    public static synchronized int createEffectFromFile(int context, String path, String resDir) {
        if (path == null) {
            return 0;
        }
        Effect effect = new Effect();
        effect.path = path;
        effect.resDir = resDir;
        int id = sNextId++;
        sEffects.put(id, effect);
        return id;
    }

    public static synchronized boolean updateEffectFromFile(int context, int effectId, String path, String resDir) {
        Effect effect = sEffects.get(effectId);
        if (effect == null) {
            return false;
        }
        effect.path = path;
        effect.resDir = resDir;
        effect.animationTime = 0;
        return true;
    }

    public static synchronized void destroyEffect(int context, int effectId) {
        sEffects.remove(effectId);
    }

    public static synchronized boolean getEffectInfo(int context, int effectId, OF_EffectInfo info) {
        Effect effect = sEffects.get(effectId);
        if (effect == null || info == null) {
            return false;
        }
        info.filterList = new int[]{effectId};
        return true;
    }

    public static synchronized void seekEffectAnimation(int context, int effectId, int timeMs) {
        Effect effect = sEffects.get(effectId);
        if (effect != null) {
            effect.animationTime = timeMs;
        }
    }

    public static synchronized void restartEffectAnimation(int context, int effectId) {
        seekEffectAnimation(context, effectId, 0);
    }

    public static void prepareFrameData(int context, int width, int height, OF_FrameData frameData) {
        if (frameData != null) {
            frameData.width = width;
            frameData.height = height;
        }
    }

    /**
     * Draws nothing (no GL here); reports whether the effect exists.
     */
    public static synchronized boolean applyFrame(int context, int effectId, OF_Texture[] inputs, OF_Texture[] outputs) {
        return sEffects.containsKey(effectId);
    }

    public static synchronized int getRequiredFrameData(int context, int effectId) {
        return 0;
    }

    public static synchronized int getRequiredFrameData(int context, int[] effectIds) {
        return 0;
    }

    /**
     * Hands the message to the effect's listener, as the engine does with the messages its
     * scripts answer.
     */
    public static String sendMessage(int context, int effectId, String message) {
        MessageCallbackListener listener;
        synchronized (OrangeFilter.class) {
            Effect effect = sEffects.get(effectId);
            listener = effect == null ? null : effect.listener;
        }
        return listener == null ? null : listener.onReceiveMessage(effectId, message);
    }

    public static synchronized void setMessageCallbackListener(int context, int effectId, MessageCallbackListener listener) {
        Effect effect = sEffects.get(effectId);
        if (effect != null) {
            effect.listener = listener;
        }
    }

    public static synchronized void freeMessageCallbackListener(int context, int effectId) {
        setMessageCallbackListener(context, effectId, null);
    }

    public static synchronized OF_Param getFilterParamData(int context, int filterId, String name) {
        Effect effect = sEffects.get(filterId);
        return effect == null ? null : effect.params.get(name);
    }

    public static synchronized void setFilterParamData(int context, int filterId, String name, OF_Param param) {
        Effect effect = sEffects.get(filterId);
        if (effect != null && name != null && param != null) {
            param.name = name;
            effect.params.put(name, param);
        }
    }

    public static synchronized void setConfigInt(int context, int key, int value) {
        Map<Integer, Integer> config = sConfigs.get(context);
        if (config == null) {
            config = new HashMap<>();
            sConfigs.put(context, config);
        }
        config.put(key, value);
    }

    public static void setConfigBool(int context, int key, boolean value) {
        setConfigInt(context, key, value ? 1 : 0);
    }

    public static synchronized void clearCachedResource(int context) {
        sConfigs.remove(context);
    }
}
