/*
 * Runs face detection on an image file or a Bitmap by handing its raw pixel bytes, as one frame,
 * to FaceDetectManager and returning a copy of the result. File detection first copies the file to
 * a temporary file and decodes it, at half size when full is false. It keeps the two latest
 * results keyed by the MD5 of the file content, and only half-size requests read that cache.
 * Bitmap detection retries up to three times until a face is found, then scales normalized points
 * to pixels. copyDetectResult builds new result objects so the manager's own result can be
 * released, and toFaceModel reduces a result to its first face for JSON output.
 */
package com.template.edit.videoeditor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Keep;
import android.util.Pair;

import com.orangefilter.OrangeFilter.OF_ArCameraData;
import com.orangefilter.OrangeFilter.OF_AudioFrameData;
import com.orangefilter.OrangeFilter.OF_BodyFrameData;
import com.orangefilter.OrangeFilter.OF_FaceFrameData;
import com.orangefilter.OrangeFilter.OF_FrameData;
import com.orangefilter.OrangeFilter.OF_GestureFrameData;
import com.orangefilter.OrangeFilter.OF_SegmentFrameData;
import com.template.util.BasicConfig;
import com.template.util.FileUtil;
import com.template.util.GsonUtil;
import com.template.util.MD5Utils;
import com.template.util.YYFileUtils;
import com.template.util.log.MLog;
import com.zalsaza.facedetection.FaceDetectManager;
import com.zalsaza.facedetection.model.DetectionResult;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FaceDetectUtils {
    /**
     * 最近的检测结果缓存，以文件MD5为键
     */
    private static ConcurrentLinkedQueue<Pair<String, DetectionResult>> recentDetections = new ConcurrentLinkedQueue<>();

    /**
     * The file content is hashed on every lookup, so a copy with identical bytes hits the same
     * entry and a file edited in place misses. The scan starts at the oldest entry and returns the
     * first match, or null when none matches.
     */
    private static DetectionResult getCachedDetection(String filePath) {
        String md5 = MD5Utils.getFileMD5String(new File(filePath));
        for (Pair<String, DetectionResult> detect : recentDetections) {
            if (detect.first.equals(md5)) {
                return detect.second;
            }
        }
        return null;
    }

    /**
     * Evicts the oldest entry when two are present, then appends. An earlier entry with the same
     * MD5 is not removed, so one file can fill both slots.
     */
    private static void cacheDetection(String filePath, DetectionResult detect) {
        if (recentDetections.size() >= 2) {
            recentDetections.poll();
        }
        String md5 = MD5Utils.getFileMD5String(new File(filePath));
        recentDetections.offer(new Pair<>(md5, detect));
    }

    /**
     * A missing file returns false without decoding. Otherwise this uses the half-size,
     * cache-reading path, and a null result counts as no face.
     */
    public static boolean hasFace(String path) {
        if (!FileUtil.isFileExist(path)) {
            return false;
        }
        DetectionResult detect = detectFaceInfoFromFile(path, false);
        if (detect != null && detect.mFaceCount > 0) {
            return true;
        }
        return false;
    }

    /**
     * Uses full-resolution detection, which skips the cache lookup. Returns null when detection
     * fails, otherwise the JSON of the first face only.
     */
    public static String detectFaceInfoJson(String path) {
        DetectionResult detect = detectFaceInfoFromFile(path, true);
        if (detect != null) {
            BIUFaceModel faceModel = toFaceModel(detect);
            return GsonUtil.toJson(faceModel);
        }
        return null;
    }

    /**
     * Full-size decode with no cache read, although the result is still written to the cache.
     */
    public static DetectionResult detectFaceInfo(String path) {
        return detectFaceInfoFromFile(path, true);
    }

    /**
     * @param full 是否不做缩放，true：不做，false：宽高都缩小一半
     */
    public static DetectionResult detectFaceInfoFromFile(String path, boolean full) {
        // Only half-size calls read the cache, but results from both modes are stored under the
        // same MD5. A half-size call can therefore return a full-size result stored earlier.
        if (!full) {
            DetectionResult cache = getCachedDetection(path);
            if (cache != null) {
                return cache;
            }
        }
        File picFile = new File(path);
        String extStr = YYFileUtils.getFileExtension(path);
        File fileTmp = null;
        try {
            // Decoding works on a temporary copy, which the finally block deletes whether
            // detection returns, finds nothing or throws.
            fileTmp = File.createTempFile(System.currentTimeMillis() + "", extStr);
            FileUtils.copyFile(picFile, fileTmp);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            if (!full) {
                // A sample size of 2 halves each dimension, so a 4000x3000 image decodes to
                // 2000x1500, a quarter of the pixels.
                options.inSampleSize = 2;
            }
            Bitmap image = BitmapFactory.decodeFile(fileTmp.getAbsolutePath(), options);
            if (image != null) {
                // The buffer holds getByteCount bytes, which is row bytes times height. With the
                // default ARGB_8888 decode that is 4 bytes per pixel, so 2000x1500 needs
                // 12,000,000 bytes.
                ByteBuffer buffer = ByteBuffer.allocate(image.getByteCount());
                image.copyPixelsToBuffer(buffer);
                byte[] rgbBytes = buffer.array();
                FaceDetectManager manager = FaceDetectManager.getCameraInstance(BasicConfig.getInstance().getAppContext());
                manager.setEnabled(true);
                // The bytes go in as a single frame with the decoded width and height, and the
                // result is then read back with getFrameResult.
                manager.onVideoFrame(rgbBytes, image.getWidth(), image.getHeight(), true, 0L, false);
                DetectionResult detectResult = manager.getFrameResult();
                if (detectResult != null) {
                    // Width and height are overwritten with the decoded size before copying, so
                    // the copy and toFaceModel report the size that was analyzed (halved when full
                    // is false).
                    detectResult.mFrameData.width = image.getWidth();
                    detectResult.mFrameData.height = image.getHeight();
                    // The copy is taken before releaseResult hands the manager's object back. The
                    // copy has new wrapper objects but references the same point and score arrays.
                    DetectionResult result = copyDetectResult(detectResult);
                    MLog.info("FaceDetectUtils", " load faceDetectFile:" + path);
                    manager.releaseResult(detectResult);
                    cacheDetection(path, result);

                    // Runs only in debuggable builds with at least one face. It decodes the
                    // original file at full size and draws the first face's points as green dots
                    // on an ARGB_4444 canvas.
                    if (BasicConfig.getInstance().isDebuggable() && result.mFaceCount > 0) {
                        Bitmap sourceBitmap = BitmapFactory.decodeFile(path);
                        Paint paint = new Paint();
                        paint.setColor(Color.GREEN);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAntiAlias(true);
                        final Bitmap bm = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(bm);
                        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                        float width = sourceBitmap.getWidth();
                        float height = sourceBitmap.getHeight();
                        // facePoints holds x,y pairs, hence the step of 2. Each value is
                        // multiplied by the full image size, so (0.5, 0.25) on a 4000x3000 source
                        // lands at (2000, 750).
                        for (int i = 0; i < result.mFrameData.faceFrameDataArr[0].facePoints.length; i += 2) {
                            float x = result.mFrameData.faceFrameDataArr[0].facePoints[i];
                            float y = result.mFrameData.faceFrameDataArr[0].facePoints[i + 1];
                            canvas.drawCircle(
                                    x * width,
                                    y * height, 4, paint);
                        }
                        canvas.save();
                        canvas.restore();
                        MLog.debug("jdoe_venus", "end");
                    }
                    return result;
                }
            }
        } catch (Exception e) {
            MLog.error("FaceDetectUtils", "detectFaceInfoWithFilePath fail", e);
        } finally {
            if (fileTmp != null) {
                fileTmp.delete();
            }
        }
        // Reached when decoding yields no bitmap, the manager returns no result, or an exception
        // was logged.
        return null;
    }

    /**
     * Works on the given bitmap directly: no temporary file, no sampling and no cache, but
     * detection is retried.
     */
    public static DetectionResult detectFaceInfoFromBitmap(Bitmap image) {
        if (image != null) {
            try {
                ByteBuffer buffer = ByteBuffer.allocate(image.getByteCount());
                image.copyPixelsToBuffer(buffer);
                byte[] rgbBytes = buffer.array();
                FaceDetectManager manager = FaceDetectManager.getCameraInstance(BasicConfig.getInstance().getAppContext());
                manager.setEnabled(true);
                int count = 0;
                int width = image.getWidth();
                int height = image.getHeight();
                DetectionResult detectResult = null;
                // At most three passes, stopping at the first non-null result with at least one
                // face. Each new pass first releases the previous result. For example, null, then
                // 0 faces, then 2 faces ends with count 3 and returns the third. A non-null result
                // with 0 faces after three passes is still returned.
                do {
                    if (detectResult != null) {
                        //重新检测前释放上一次的结果
                        manager.releaseResult(detectResult);
                    }
                    manager.onVideoFrame(rgbBytes, width, height, true, 0L, false);
                    detectResult = manager.getFrameResult();
                    count++;
                    MLog.info("FaceDetectUtils", " detect File %d -> %s", count, detectResult);
                } while ((detectResult == null || detectResult.mFaceCount == 0) && count < 3);
                if (detectResult != null) {
                    // scalePoints changes normalizedPoints in place before copying, and the copy
                    // shares that array, so the caller gets pixel coordinates. Unlike the file
                    // path, the frame's width and height are left as they are.
                    scalePoints(detectResult.normalizedPoints, width, height);
                    DetectionResult result = copyDetectResult(detectResult);
                    manager.releaseResult(detectResult);
                    return result;
                }
            } catch (Exception e) {
                MLog.error("FaceDetectUtils", "detectFaceInfoWithFilePath fail", e);
            }
        }

        return null;
    }


    /**
     * Converts normalized coordinates to pixels in place: even indices are multiplied by width and
     * odd ones by height. For example, the row {0.5, 0.25} at 640x480 becomes {320, 120}. The
     * length of the first row is used for every row, so rows are expected to be the same length.
     * Null or empty input is left unchanged.
     */
    private static void scalePoints(float[][] points, int width, int height) {
        if (points == null || points.length == 0) {
            return;
        }
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points[0].length; j++) {
                if (j % 2 == 0) {
                    points[i][j] = points[i][j] * width;
                } else {
                    points[i][j] = points[i][j] * height;
                }
            }
        }
    }

    //拷贝的时候图片数据不拷贝
    private static DetectionResult copyDetectResult(DetectionResult source) {
        // Creates new DetectionResult, OF_FrameData and per-item objects. Every array, imageData
        // included, is assigned by reference and not duplicated, so later changes to those arrays
        // show in both objects.
        DetectionResult target = new DetectionResult();
        target.mFaceCount = source.mFaceCount;
        target.normalizedPoints = source.normalizedPoints;
        target.faceRects = source.faceRects;
        target.faceScores = source.faceScores;
        target.faceIds = source.faceIds;
        target.faceTypes = source.faceTypes;

        if (source.mFrameData != null) {
            target.mFrameData = new OF_FrameData();
            target.mFrameData.imageData = source.mFrameData.imageData;
            target.mFrameData.width = source.mFrameData.width;
            target.mFrameData.height = source.mFrameData.height;
            target.mFrameData.widthStep = source.mFrameData.widthStep;
            target.mFrameData.format = source.mFrameData.format;
            target.mFrameData.rotateType = source.mFrameData.rotateType;
            if (source.mFrameData.faceFrameDataArr != null) {
                target.mFrameData.faceFrameDataArr = new OF_FaceFrameData[source.mFrameData.faceFrameDataArr.length];
                for (int i = 0; i < source.mFrameData.faceFrameDataArr.length; i++) {
                    target.mFrameData.faceFrameDataArr[i] = new OF_FaceFrameData();
                    target.mFrameData.faceFrameDataArr[i].facePoints = source.mFrameData.faceFrameDataArr[i].facePoints;
                    target.mFrameData.faceFrameDataArr[i].isBrowJump = source.mFrameData.faceFrameDataArr[i].isBrowJump;
                    target.mFrameData.faceFrameDataArr[i].isEyeBlink = source.mFrameData.faceFrameDataArr[i].isEyeBlink;
                    target.mFrameData.faceFrameDataArr[i].isHeadPitch = source.mFrameData.faceFrameDataArr[i].isHeadPitch;
                    target.mFrameData.faceFrameDataArr[i].isHeadYaw = source.mFrameData.faceFrameDataArr[i].isHeadYaw;
                    target.mFrameData.faceFrameDataArr[i].isMouthOpen = source.mFrameData.faceFrameDataArr[i].isMouthOpen;
                    target.mFrameData.faceFrameDataArr[i].openMouthIntensity = source.mFrameData.faceFrameDataArr[i].openMouthIntensity;
                }
            }

            if (source.mFrameData.gestureFrameDataArr != null) {
                target.mFrameData.gestureFrameDataArr = new OF_GestureFrameData[source.mFrameData.gestureFrameDataArr.length];
                for (int i = 0; i < source.mFrameData.gestureFrameDataArr.length; i++) {
                    target.mFrameData.gestureFrameDataArr[i] = new OF_GestureFrameData();
                    target.mFrameData.gestureFrameDataArr[i].height = source.mFrameData.gestureFrameDataArr[i].height;
                    target.mFrameData.gestureFrameDataArr[i].width = source.mFrameData.gestureFrameDataArr[i].width;
                    target.mFrameData.gestureFrameDataArr[i].type = source.mFrameData.gestureFrameDataArr[i].type;
                    target.mFrameData.gestureFrameDataArr[i].x = source.mFrameData.gestureFrameDataArr[i].x;
                    target.mFrameData.gestureFrameDataArr[i].y = source.mFrameData.gestureFrameDataArr[i].y;
                }
            }

            if (source.mFrameData.bodyFrameDataArr != null) {
                target.mFrameData.bodyFrameDataArr = new OF_BodyFrameData[source.mFrameData.bodyFrameDataArr.length];
                for (int i = 0; i < source.mFrameData.bodyFrameDataArr.length; i++) {
                    target.mFrameData.bodyFrameDataArr[i] = new OF_BodyFrameData();
                    target.mFrameData.bodyFrameDataArr[i].bodyPoints = source.mFrameData.bodyFrameDataArr[i].bodyPoints;
                    target.mFrameData.bodyFrameDataArr[i].bodyPointsScore = source.mFrameData.bodyFrameDataArr[i].bodyPointsScore;
                }
            }

            // Only an empty OF_SegmentFrameData is created here; none of its fields are carried
            // over.
            if (source.mFrameData.segmentFrameData != null) {
                target.mFrameData.segmentFrameData = new OF_SegmentFrameData();
            }

            if (source.mFrameData.audioFrameData != null) {
                target.mFrameData.audioFrameData = new OF_AudioFrameData();
                target.mFrameData.audioFrameData.beat = source.mFrameData.audioFrameData.beat;
                target.mFrameData.audioFrameData.frequencyData = source.mFrameData.audioFrameData.frequencyData;
                target.mFrameData.audioFrameData.loudness = source.mFrameData.audioFrameData.loudness;
                target.mFrameData.audioFrameData.loudnessSmooth = source.mFrameData.audioFrameData.loudnessSmooth;
            }

            if (source.mFrameData.arCameraData != null) {
                target.mFrameData.arCameraData = new OF_ArCameraData();
                target.mFrameData.arCameraData.state = source.mFrameData.arCameraData.state;
                target.mFrameData.arCameraData.transform = source.mFrameData.arCameraData.transform;
                target.mFrameData.arCameraData.eulerAngles = source.mFrameData.arCameraData.eulerAngles;
            }

            // These remaining frame fields are assigned directly, so object values among them are
            // shared with the source.
            target.mFrameData.cameraMat = source.mFrameData.cameraMat;
            target.mFrameData.trackOn = source.mFrameData.trackOn;
            target.mFrameData.curNode = source.mFrameData.curNode;
            target.mFrameData.pickPoint = source.mFrameData.pickPoint;
            target.mFrameData.pickOn = source.mFrameData.pickOn;
            target.mFrameData.pickResult = source.mFrameData.pickResult;
            target.mFrameData.isUseOFFace = source.mFrameData.isUseOFFace;
        }
        return target;
    }

    /**
     * Always returns a model whose faceFrameDataArr holds exactly one BIUFaceInfo, even when no
     * face exists. mFaceCount becomes 1 only when the source has at least one face entry; a source
     * with three faces still yields 1. Without frame data, width and height stay 0 and format and
     * rotateType keep their field defaults.
     */
    public static BIUFaceModel toFaceModel(DetectionResult source) {
        BIUFaceModel target = new BIUFaceModel();
        BIUFaceModel.BIUFaceInfo faceInfo = new BIUFaceModel.BIUFaceInfo();
        target.faceFrameDataArr = new BIUFaceModel.BIUFaceInfo[1];
        target.faceFrameDataArr[0] = faceInfo;

        if (source.mFrameData != null) {
            target.width = source.mFrameData.width;
            target.height = source.mFrameData.height;
            target.widthStep = source.mFrameData.widthStep;
            target.format = source.mFrameData.format;
            target.rotateType = source.mFrameData.rotateType;
            if (source.mFrameData.faceFrameDataArr != null && source.mFrameData.faceFrameDataArr.length > 0) {
                //只取第一个人脸
                OF_FaceFrameData sourceFace = source.mFrameData.faceFrameDataArr[0];
                target.faceFrameDataArr[0].facePoints = sourceFace.facePoints;
                target.faceFrameDataArr[0].isBrowJump = sourceFace.isBrowJump;
                target.faceFrameDataArr[0].isEyeBlink = sourceFace.isEyeBlink;
                target.faceFrameDataArr[0].isHeadPitch = sourceFace.isHeadPitch;
                target.faceFrameDataArr[0].isHeadYaw = sourceFace.isHeadYaw;
                target.faceFrameDataArr[0].isMouthOpen = sourceFace.isMouthOpen;
                target.faceFrameDataArr[0].openMouthIntensity = sourceFace.openMouthIntensity;
                target.mFaceCount = 1;
            }
        }
        return target;
    }

    @Keep
    public static class BIUFaceModel {
        public int mFaceCount = 0;
        public int width;
        public int height;
        public int widthStep = 0;
        public int format = 3;
        public int rotateType = 0;
        public BIUFaceInfo[] faceFrameDataArr;

        @Keep
        public static class BIUFaceInfo {
            public float[] facePoints;
            public boolean isEyeBlink;
            public boolean isMouthOpen;
            public boolean isHeadYaw;
            public boolean isHeadPitch;
            public boolean isBrowJump;
            public float openMouthIntensity;
        }
    }

}
