/*
 * Declares the Java side of a native vision and audio library. It holds status, log-level,
 * gesture, pixel-format and orientation constants, plain data holders for images and detection
 * results, and static native methods implemented in the "venusjni" library, which is loaded when
 * the class initializes. Most features form create/apply/destroy groups: create returns an int,
 * and the apply and destroy calls take an int parameter named handle. Log text reaches Java
 * through a static listener field that a private callback reads. One pure-Java helper rewrites
 * body contour results in place to undo mirroring and rotation.
 */
package com.bralevex;

public class Venus {

    /**
     * 错误码定义
     */
    public static final int VN_Result_Success = 0;
    public static final int VN_Result_Failed = 1;
    public static final int VN_Result_NotInit = 2;
    public static final int VN_Result_InvalidInput = 3;

    /**
     * 无效句柄
     */
    public static final int VN_INVALID_HANDLE = 0;

    /**
     * 日志打印等级
     */
    public static final int VN_LogLevel_Verbose = -1;
    /**
     * Verbose is -1, while the other levels are the distinct powers of two 1, 2, 4 and 8.
     */
    public static final int VN_LogLevel_Info = 1;
    public static final int VN_LogLevel_Warn = 2;
    public static final int VN_LogLevel_Error = 4;
    public static final int VN_LogLevel_Debug = 8;

    /**
     * 手势类型
     */
    public static final int VN_GestureType_Unknow = 0x24;
    /**
     * These values run consecutively from 0x24 (36) for unknown to 0x33 (51), so they never
     * overlap the smaller Gesture_* codes below.
     */
    public static final int VN_GestureType_V = 0x25;
    public static final int VN_GestureType_ThumbUp = 0x26;
    public static final int VN_GestureType_OneHandHeart = 0x27;
    public static final int VN_GestureType_Spiderman = 0x28;
    public static final int VN_GestureType_Lift = 0x29;
    public static final int VN_GestureType_666 = 0x2A;
    public static final int VN_GestureType_TwoHandHeart = 0x2B;
    public static final int VN_GestureType_ZuoYi = 0x2C;
    public static final int VN_GestureType_PalmOpen = 0x2D;
    public static final int VN_GestureType_PalmTogether = 0x2E;
    public static final int VN_GestureType_OK = 0x2F;
    public static final int VN_GestureType_Pistol = 0x30;
    public static final int VN_GestureType_FingerIndex = 0x31;
    public static final int VN_GestureType_Fist = 0x32;
    public static final int VN_GestureType_ILoveYou = 0x33;

    /**
     * A second, separate gesture numbering: 0 through 5 form one range bounded by Gesture_TYPE_MAX
     * = 6, and the palm and ZuoYi codes sit outside it at 21, 22 and 31 to 33.
     */
    public static final int Gesture_Unknow = 0;
    public static final int Gesture_V = 1;
    public static final int Gesture_ThumbUp = 2;
    public static final int Gesture_OneHandHeart = 3;
    public static final int Gesture_Lift = 4;
    public static final int Gesture_TwoHandHeart = 5;
    public static final int Gesture_TYPE_MAX = 6;

    public static final int Gesture_PalmClose = 31;
    public static final int Gesture_PalmOpen = 32;
    public static final int Gesture_PalmTogether = 33;

    public static final int Gesture_Palm = 21;
    public static final int Gesture_ZuoYi = 22;

    static {
        // Runs once, when the class is first initialized. A missing library is only printed, not
        // rethrown, so the class still loads and the failure shows up later as an
        // UnsatisfiedLinkError from the first native call.
        try {
            System.loadLibrary("venusjni");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each log string that logCallbackFunc forwards.
     */
    public interface VN_LogListener {
        void logCallBackFunc(String log);
    }

    /**
     * Holds raw bytes alongside width, height and channel count; nothing in Java ties the length
     * of data to these three values.
     */
    public static class VN_ImageData {
        public byte[] data;
        public int width;
        public int height;
        public int channel;
    }

    /**
     * Used as the type of both the in and the out argument of the segment-cache calls; bytes is
     * kept separately from data.
     */
    public static class VN_SegmentCacheData {
        public byte[] data;
        public int bytes;
        public long timestamp;
    }

    /**
     * The defaults describe a 128 by 128 box at the origin.
     */
    public static class VN_Rect {
        public float left = 0.0f;
        public float top = 0.0f;
        public float width = 128;
        public float height = 128;
    }

    public static class VN_PointF {
        public float x;
        public float y;
    }

    public static class VN_PointI {
        public int x;
        public int y;
    }

    /**
     * Unlike VN_Rect, this stores integer right and bottom edges rather than a width and height.
     */
    public static class VN_RectHars {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /*
     * 像素格式
     */
    public class VN_PixelFormat {
        public static final int VN_PIX_FMT_UNKNOW = 0;
        public static final int VN_PIX_FMT_YUV420F = 1;
        public static final int VN_PIX_FMT_YUV420V = 2;
        public static final int VN_PIX_FMT_YUV420P_888_SKIP1 = 3;
        // 8位四通道格式，蓝(B)、绿(G)、红(R)、透明度(A)
        public static final int VN_PIX_FMT_BGRA8888 = 4;
        // 8位四通道格式，红(R)、绿(G)、蓝(B)、透明度(A)
        public static final int VN_PIX_FMT_RGBA8888 = 5;
        // 8位单通道灰度数据，
        public static final int VN_PIX_FMT_GRAY8 = 6;
        public static final int VN_PIX_FMT_NV12 = 7;
        public static final int VN_PIX_FMT_NV21 = 8;
        // 8位三通道格式，蓝(B)绿(G)红(R)
        public static final int VN_PIX_FMT_BGR888 = 9;
        // 8位三通道格式，红(R)绿(G)蓝(B)
        public static final int VN_PIX_FMT_RGB888 = 10;
        public static final int VN_PIX_FMT_GRAY32 = 11;
        public static final int VN_PIX_FMT_CHW_U8 = 12;
        public static final int VN_PIX_FMT_CHW_F32 = 13;
        public static final int VN_PIX_FMT_CHW_F16 = 14;
        public static final int VN_PIX_FMT_CHW_S16 = 15;
        /**
         * ERROR (16) comes right after the last real format, CHW_S16 at 15.
         */
        public static final int VN_PIX_FMT_ERROR = 16;
    }

    // 图像方向格式
    public class VN_OrientationFormat {
        /**
         * Apart from ERROR (-1) and DEFAULT (0), each value is a distinct power of two from 1 to
         * 64.
         */
        public static final int VN_ORIENT_FMT_ERROR = -1;
        public static final int VN_ORIENT_FMT_DEFAULT = 0;
        public static final int VN_ORIENT_FMT_ROTATE_90L = 1;
        public static final int VN_ORIENT_FMT_ROTATE_90R = 2;
        public static final int VN_ORIENT_FMT_ROTATE_180 = 4;
        public static final int VN_ORIENT_FMT_FLIP_V = 8;
        public static final int VN_ORIENT_FMT_FLIP_H = 16;
        public static final int VN_ORIENT_FMT_ROTATE_360 = 32;
        public static final int VN_ORIENT_FMT_ROTATE_180L = 64;
    }

    public class VN_Detect_Mode {
        public static final int VN_Detect_Video = 0;
        public static final int VN_Detect_Picture = 1;
    }

    /**
     * As a non-static inner class, it can only be instantiated through an enclosing Venus
     * instance. costTime is set by neither constructor nor by updateData.
     */
    public class VN_MobilenetData {
        public String name;
        public int probability;
        public long costTime;

        public VN_MobilenetData(String name, int probability) {
            this.name = name;
            this.probability = probability;
        }

        /**
         * Leaves probability at its default of 0.
         */
        public VN_MobilenetData(String name) {
            this.name = name;
        }

        public void updateData(String name, int probability) {
            this.name = name;
            this.probability = probability;
        }
    }

    //-----------------------------人脸检测返回-----------------------------
    public static class VN_FaceFrameData {
        public boolean shakeHead;//左右摇头
        public boolean nodHead;//俯仰点头
        public boolean openMouth;//张嘴
        public boolean blinkLeftEye;//左眼眨眼
        public boolean blinkRightEye;//右眼眨眼

        public float scores;//分数
        public float[] facePoints;//人脸控制点
        public float[] faceScores;
        public float[] faceRect;//人脸包围盒
        public int faceLandmarksNum;
    }

    /**
     * faceCount is a field separate from the array length, so readers should bound loops by
     * faceCount.
     */
    public static class VN_FaceFrameDataArr {
        public VN_FaceFrameData[] faceItemArr;
        public int faceCount;
    }

    //-----------------------------肢体检测返回-----------------------------
    public static class VN_BodyFrameData {
        public float[] bodyPoints;//肢体点
        public float[] bodyPointsScore;//肢体点分数
        public int bodyPointsCount;//控制点数量
        public int type;//检测类型
    }

    public static class VN_BodyFrameDataArr {
        public VN_BodyFrameData[] bodyArr;
        public int bodyCount;
    }

    public static native int applySegmentCache(int handle, int width, int height, VN_SegmentCacheData in, int format, int orientation, int faceCount, int flags, VN_SegmentCacheData out);

    /**
     * The CPU variant also takes the raw image bytes and a VN_ImageData mask, in addition to the
     * two cache buffers.
     */
    public static native int applySegmentCacheCpu(int handle, int width, int height, int format, int orientation, int faceCount, byte[] image, VN_SegmentCacheData in, VN_ImageData mask, VN_SegmentCacheData out);

    /**
     * Memory size and thread count are passed as strings, in the order memorySize then
     * threadNumber, the reverse of createBodylandmarksEstimate.
     */
    public static native int createSegmentCache(String memorySize, String threadNumber);

    public static native int createSegmentCacheCpu(String memorySize, String threadNumber);

    /**
     * Takes an array of path strings, like most create methods here.
     */
    public static native int createFaceDetection(String[] path);

    /**
     * Like applyBodylandmarksEstimate and applyGesture, this takes no image bytes, only the frame
     * size, format and orientation.
     */
    public static native int applyFaceDetection(int handle, int width, int height, int format, int orientation, VN_FaceFrameDataArr outFaceData);

    public static native int destoryFaceDetection(int handle);

    public static native int applyBodylandmarksEstimate(int handle, int width, int height, int format, int orientation, long timestamp, VN_BodyFrameDataArr outBodyData);

    /**
     * The argument order is threadNumber then memorySize, opposite to createSegmentCache.
     */
    public static native int createBodylandmarksEstimate(String threadNumber, String memorySize);

    public static native int destoryBodylandmarksEstimate(int handle);

    /**
     * The first form takes format and timestamp before width and height, with orientation last.
     * The 2 form starts with width, height, format and orientation, has no timestamp, and adds
     * allowSwingAngle and cpu_cores. The same two shapes repeat for head, sky, sky V2, clothes and
     * new segmentation.
     */
    public static native int applyHairSegmentCpu(int handle, int format, long timestamp, int width, int height, byte[] image, VN_ImageData mask, int orientation);

    public static native int applyHairSegmentCpu2(int handle, int width, int height, int format, int orientation, byte[] image, VN_ImageData mask, boolean allowSwingAngle, int cpu_cores);

    public static native int createHairSegmentCpu(String[] path);

    public static native int destroyHairSegmentCpu(int handle);

    public static native int applyHeadSegmentCpu(int handle, int format, long timestamp, int width, int height, byte[] image, VN_ImageData mask, int orientation);

    public static native int applyHeadSegmentCpu2(int handle, int width, int height, int format, int orientation, byte[] image, VN_ImageData mask, boolean allowSwingAngle, int cpu_cores);

    public static native int createHeadSegmentCpu(String[] path);

    public static native int destroyHeadSegmentCpu(int handle);

    public static native int applySkySegmentCpu(int handle, int format, long timestamp, int width, int height, byte[] image, VN_ImageData mask, int orientation);

    public static native int applySkySegmentCpu2(int handle, int width, int height, int format, int orientation, byte[] image, VN_ImageData mask, boolean allowSwingAngle, int cpu_cores);

    public static native int createSkySegmentCpu(String[] path);

    public static native int destroySkySegmentCpu(int handle);

    public static native int applySkySegmentV2Cpu(int handle, int format, long timestamp, int width, int height, byte[] image, VN_ImageData mask, int orientation);

    public static native int applySkySegmentV2Cpu2(int handle, int width, int height, int format, int orientation, byte[] image, VN_ImageData mask, boolean allowSwingAngle, int cpu_cores);

    public static native int createSkySegmentV2Cpu(String[] path);

    public static native int destroySkySegmentV2Cpu(int handle);

    public static native int applyClothesSegmentCpu(int handle, int format, long timestamp, int width, int height, byte[] image, VN_ImageData mask, int orientation);

    public static native int applyClothesSegmentCpu2(int handle, int width, int height, int format, int orientation, byte[] image, VN_ImageData mask, boolean allowSwingAngle, int cpu_cores);

    public static native int createClothesSegmentCpu(String[] path);

    public static native int destroyClothesSegmentCpu(int handle);

    //kcf
    public static class VN_KCFData {
        public float[] kcfBoxPoints;
    }

    public static native int createKCF();

    /**
     * Besides the frame, this takes an initbox float array and a VN_KCFData whose only field is
     * kcfBoxPoints.
     */
    public static native int applyKCF(int handle, int width, int height, byte[] data, float[] initbox, int format, int orientation, VN_KCFData out);

    public static native int destoryKCF(int handle);

    //hsd&face
    public static native int createGesture(String[] path);

    /**
     * Despite its name, the last parameter is a VN_GestureFrameDataArr, not a gesture code.
     */
    public static native int applyGesture(int handle, int width, int height, int format, int orientation, long timestamp, VN_GestureFrameDataArr gestureType);

    public static native int destoryGesture(int handle);

    /**
     * A box given as x, y, width and height, plus an int type.
     */
    public static class VN_GestureFrameData {
        public float x;
        public float y;
        public float width;
        public float height;
        public int type;
    }

    public static class VN_GestureFrameDataArr {
        public VN_GestureFrameData[] arr;
        public int count;
    }

    public static native int applyFaceCpu(int handle, int format, long timestamp, int width, int height, byte[] image, VN_FaceFrameDataArr out);

    public static native int applyFaceCpu2(int handle, int width, int height, int format, int orientation, byte[] image, VN_FaceFrameDataArr out);

    /**
     * Unlike the other path-array create methods, this also takes a cpu_cores count.
     */
    public static native int createFaceCpu(String[] path, int cpu_cores);

    public static native int destroyFaceCpu(int handle);

    public static native int allowFaceAttribute(int handle, boolean allow);

    /**
     * isHumanModel is an int, not a boolean.
     */
    public static native int createNewSegmentCpu(String[] path, int isHumanModel);

    public static native int applyNewSegmentCpu(int handle, int format, long timestamp, int width, int height, byte[] image, VN_ImageData mask, int orientation);

    public static native int applyNewSegmentCpu2(int handle, int width, int height, int format, int orientation, byte[] image, VN_ImageData mask, boolean allowSwingAngle, int cpu_cores);

    public static native int destroyNewSegmentCpu(int handle);

    public static native int createMobilenet(String path);

    /**
     * Takes both an orientation and a separate rotation int.
     */
    public static native int applyMobilenet(int handle, int width, int height, int format, int orientation, int rotation);

    public static native int destoryMobilenet(int handle);

    public static native int createStaticSegment(String path);

    public static native int applyStaticSegment(int handle, int width, int height, int format, int orientation, int person, int x);

    public static native int destoryStaticSegment(int handle);

    public static native int createSegment(String path);

    public static native int applySegment(int handle, int width, int height, int format, int orientation, int person, int x);

    public static native int destorySegment(int handle);

    public static native int createAudio(String path);

    /**
     * Takes two float arrays, data first and then in.
     */
    public static native int applyAudio(int handle, float data[], float in[]);

    public static native int destoryAudio(int handle);

    public static native int createIQAFace(String[] path);

    /**
     * Returns the scores as a float array, whereas applyIQAFace2 takes a VN_IQAData holder
     * instead.
     */
    public static native float[] applyIQAFace(int handle, int format, long timestamp, int width, int height, byte[] data, int orientation);

    public static class VN_IQAData {
        public float[] iqascores;
    }

    public static native int applyIQAFace2(int handle, int format, long timestamp, int width, int height, byte[] data, int orientation, VN_IQAData out);

    public static native int destroyIQAFace(int handle);

    public static native int createGestureCpu(String[] path);

    /**
     * Orientation comes before the image bytes here, while applyFaceCpu has no orientation
     * parameter at all.
     */
    public static native int applyGestureCpu(int handle, int format, long timestamp, int width, int height, int orientation, byte[] image, VN_GestureFrameDataArr out);

    public static native int destoryGestureCpu(int handle);

    public static native int createSegmentCpu(String path);

    /**
     * Height precedes width in this signature, the reverse of every other apply method in the
     * class, and the result parameter is a plain byte array.
     */
    public static native int applySegmentCpu(int handle, byte[] data, int height, int width, int format, byte[] out);

    public static native int destorySegmentCpu(int handle);

    /**
     * The defaults are an identity transform: no translation or rotation, and scale 1.
     */
    public static class VNTransform {
        public float translateX = 0.0f;
        public float translateY = 0.0f;
        public float rotation = 0.0f;
        public float scale = 1.0f;
    }

    public static native long getAddrOfApplyVenusFace();

    public static native void saveFacePoint(String filePath, int width, int height, float[] facePoint);

    public static native void readFacePoint(String filePath, VN_FaceFrameDataArr outFaceData);

    /**
     * The face counterpart is native, while the body contour version below is plain Java.
     */
    public static native void processFaceResult(VN_FaceFrameDataArr inFaceData, boolean mirror, int faceOrientation);

    public static native int setLogLevel(int logLevel);

    public static native int getLogLevel();

    /**
     * A single listener shared across the whole class, so a later assignment replaces the earlier
     * one.
     */
    private static VN_LogListener mLogListener;

    /**
     * Assigns only the Java field; it is private and does not call setLogCallback.
     */
    private static void setLogListener(VN_LogListener listener) {
        mLogListener = listener;
    }

    public static native int setLogCallback(VN_LogListener listener);

    /**
     * JNI级回调，把日志转交给已设置的监听器
     *
     * @param log 库内部生成的日志字符串
     */
    private static void logCallbackFunc(String log) {
        // Reads the static field once into a local, so the null check and the call use the same
        // reference even if mLogListener is reassigned in between. With no listener set, the
        // message is dropped silently.
        VN_LogListener listener = mLogListener;
        if (listener != null) {
            listener.logCallBackFunc(log);
        }
    }

    public static native int createBodylandmarksEstimateCpu(String[] path);

    public static native int applyBodylandmarksEstimateCpu(int handle, int format, long timestamp, int width, int height, int orientation, byte[] image, VN_BodyFrameDataArr out);

    public static class VN_BodyContourFrameData {
        public float[] bodyRect;//肢体矩形包围盒 // xtl,ytl,xbr,ybr
        public float bodyScores;//肢体置信度
        public float[] landmarkPoints;//人体点
        public float[] landmarkScores;//人体置信度
        public int numLandmarks;
    }

    /**
     * processBodyContourCpuResult loops over bodyContourArr up to bodyCount, so the array must
     * hold at least that many entries.
     */
    public static class VN_BodyContourFrameDataArr {
        public VN_BodyContourFrameData[] bodyContourArr;
        public int bodyCount;
    }

    public static native int createBodyContourCpu(String[] path);

    /**
     * This form takes no orientation; applyBodyContourCpu2 adds one and moves format after width
     * and height.
     */
    public static native int applyBodyContourCpu(int handle, int format, long timestamp, int width, int height, byte[] image, VN_BodyContourFrameDataArr arr);

    public static native int applyBodyContourCpu2(int handle, int width, int height, int format, int orientation, byte[] image, VN_BodyContourFrameDataArr arr);

    public static native int destroyBodyContourCpu(int handle);

    public static native int destoryBodylandmarksEstimateCpu(int handle);

    /**
     * Rewrites inBodyData in place: it mirrors first when mirror is true, then rotates according
     * to faceOrientation. Coordinates are treated as normalized to 0..1, since each flip subtracts
     * from 1.0. Each body needs at least 4 bodyRect entries and 2*numLandmarks landmarkPoints
     * entries holding interleaved x,y pairs; a null array throws NullPointerException.
     */
    public static int processBodyContourCpuResult(VN_BodyContourFrameDataArr inBodyData, boolean mirror, int faceOrientation) {
        // Horizontal flip: the new left comes from the old right, so left stays below right. For
        // example, rect (0.2, 0.1, 0.5, 0.6) becomes (0.5, 0.1, 0.8, 0.6), and a landmark at x =
        // 0.3 moves to 0.7. y values are untouched.
        if (mirror) {
            for (int i = 0; i < inBodyData.bodyCount; i++) {
                float x1 = 1.0f - inBodyData.bodyContourArr[i].bodyRect[2];
                float y1 = inBodyData.bodyContourArr[i].bodyRect[1];
                float x2 = 1.0f - inBodyData.bodyContourArr[i].bodyRect[0];
                float y2 = inBodyData.bodyContourArr[i].bodyRect[3];
                inBodyData.bodyContourArr[i].bodyRect[0] = x1;
                inBodyData.bodyContourArr[i].bodyRect[1] = y1;
                inBodyData.bodyContourArr[i].bodyRect[2] = x2;
                inBodyData.bodyContourArr[i].bodyRect[3] = y2;
                for (int j = 0; j < inBodyData.bodyContourArr[i].numLandmarks; j++) {
                    inBodyData.bodyContourArr[i].landmarkPoints[2 * j] = 1.0f - inBodyData.bodyContourArr[i].landmarkPoints[2 * j];
                }
            }
        }
        // Any value other than 0, 2 or 3, including 1, leaves the data as it was after the mirror
        // step.
        switch (faceOrientation) {
            // 根据模型包围盒输出情况处理
            case 0:
                // Maps each point (x, y) to (1 - y, x), so the top-left corner (0, 0) lands at (1,
                // 0). The rect is rebuilt from opposite edges to stay ordered: (0.2, 0.1, 0.5,
                // 0.6) becomes (1 - 0.6, 0.2, 1 - 0.1, 0.5) = (0.4, 0.2, 0.9, 0.5).
                for (int i = 0; i < inBodyData.bodyCount; i++) {
                    float x1 = 1.0f - inBodyData.bodyContourArr[i].bodyRect[3];
                    float y1 = inBodyData.bodyContourArr[i].bodyRect[0];
                    float x2 = 1.0f - inBodyData.bodyContourArr[i].bodyRect[1];
                    float y2 = inBodyData.bodyContourArr[i].bodyRect[2];
                    inBodyData.bodyContourArr[i].bodyRect[0] = x1;
                    inBodyData.bodyContourArr[i].bodyRect[1] = y1;
                    inBodyData.bodyContourArr[i].bodyRect[2] = x2;
                    inBodyData.bodyContourArr[i].bodyRect[3] = y2;
                    for (int j = 0; j < inBodyData.bodyContourArr[i].numLandmarks; j++) {
                        // Both new values go into locals before either slot is written, because
                        // each depends on the other's old value.
                        float s_x = 1.0f - inBodyData.bodyContourArr[i].landmarkPoints[2 * j + 1];
                        float s_y = inBodyData.bodyContourArr[i].landmarkPoints[2 * j];
                        inBodyData.bodyContourArr[i].landmarkPoints[2 * j] = s_x;
                        inBodyData.bodyContourArr[i].landmarkPoints[2 * j + 1] = s_y;
                    }
                }
                break;
            case 2:
                // Maps each point (x, y) to (y, 1 - x), which undoes the case 0 turn. Rect (0.2,
                // 0.1, 0.5, 0.6) becomes (0.1, 1 - 0.5, 0.6, 1 - 0.2) = (0.1, 0.5, 0.6, 0.8), and
                // landmark (0.2, 0.6) becomes (0.6, 0.8).
                for (int i = 0; i < inBodyData.bodyCount; i++) {
                    float x1 = inBodyData.bodyContourArr[i].bodyRect[1];
                    float y1 = 1.0f - inBodyData.bodyContourArr[i].bodyRect[2];
                    float x2 = inBodyData.bodyContourArr[i].bodyRect[3];
                    float y2 = 1.0f - inBodyData.bodyContourArr[i].bodyRect[0];
                    inBodyData.bodyContourArr[i].bodyRect[0] = x1;
                    inBodyData.bodyContourArr[i].bodyRect[1] = y1;
                    inBodyData.bodyContourArr[i].bodyRect[2] = x2;
                    inBodyData.bodyContourArr[i].bodyRect[3] = y2;
                    for (int j = 0; j < inBodyData.bodyContourArr[i].numLandmarks; j++) {
                        float s_x = inBodyData.bodyContourArr[i].landmarkPoints[2 * j + 1];
                        float s_y = 1.0f - inBodyData.bodyContourArr[i].landmarkPoints[2 * j];
                        inBodyData.bodyContourArr[i].landmarkPoints[2 * j] = s_x;
                        inBodyData.bodyContourArr[i].landmarkPoints[2 * j + 1] = s_y;
                    }
                }
                break;
            case 3: {
                // Applies exactly the same transform as case 2.
                for (int i = 0; i < inBodyData.bodyCount; i++) {
                    float x1 = inBodyData.bodyContourArr[i].bodyRect[1];
                    float y1 = 1.0f - inBodyData.bodyContourArr[i].bodyRect[2];
                    float x2 = inBodyData.bodyContourArr[i].bodyRect[3];
                    float y2 = 1.0f - inBodyData.bodyContourArr[i].bodyRect[0];
                    inBodyData.bodyContourArr[i].bodyRect[0] = x1;
                    inBodyData.bodyContourArr[i].bodyRect[1] = y1;
                    inBodyData.bodyContourArr[i].bodyRect[2] = x2;
                    inBodyData.bodyContourArr[i].bodyRect[3] = y2;
                    for (int j = 0; j < inBodyData.bodyContourArr[i].numLandmarks; j++) {
                        float s_x = inBodyData.bodyContourArr[i].landmarkPoints[2 * j + 1];
                        float s_y = 1.0f - inBodyData.bodyContourArr[i].landmarkPoints[2 * j];
                        inBodyData.bodyContourArr[i].landmarkPoints[2 * j] = s_x;
                        inBodyData.bodyContourArr[i].landmarkPoints[2 * j + 1] = s_y;
                    }
                }
            }
            break;
            default:
                break;
        }
        // Returns 0 whatever the input, which equals VN_Result_Success.
        return 0;
    }

}
