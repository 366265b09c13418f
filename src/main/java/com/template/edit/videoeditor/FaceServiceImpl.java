/*
 * Screens photos for a usable face and turns detection results into landmark JSON for templates.
 * hasFace and faceIsHighQuality run detection and record a yes or no per path in faceCache, which
 * facePostureInCache later reads without detecting again. checkFacePosture applies its checks in a
 * fixed order and returns the first failing posture, ending with an average-brightness test on a
 * downsampled bitmap. landmarkJson scales the first face's normalized box and points to pixels,
 * falling back to a fixed empty JSON on failure. faceToast and getFaceMessage map the same failure
 * postures to string resources.
 */
package com.template.edit.videoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;

import com.template.edit.R;
import com.template.edit.videoeditor.media.IFaceService;
import com.template.edit.videoeditor.util.FaceDetectUtils;
import com.template.util.FileUtil;
import com.template.util.RuntimeContext;
import com.template.util.taskexecutor.IQueueTaskExecutor;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.template.util.toast.ToastUtil;
import com.zalsaza.facedetection.model.DetectionResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.annotation.ServiceRegister;
import tv.athena.klog.api.KLog;

@ServiceRegister
public class FaceServiceImpl implements IFaceService {

    private static final String TAG = "FaceServiceImpl";

    private IQueueTaskExecutor mExecutor = null;

    /**
     * Maps a file path to whether its last check passed; created with capacity 500 and load factor
     * 0.8.
     */
    private HashMap<String, Boolean> faceCache = new HashMap<>(500, 0.8F);

    @Override
    public void postRunable(Runnable runnable) {
        // The executor is created lazily on the first post, under the instance lock, so concurrent
        // first calls share one queue.
        synchronized (this) {
            if (mExecutor == null) {
                mExecutor = YYTaskExecutor.createAQueueExcuter();
            }
            mExecutor.execute(runnable, 0);
        }
    }

    @Override
    public FacePosture facePostureInCache(String filePath) {
        if (faceCache.containsKey(filePath)) {
            // A stored true maps to RIGHT and a stored false to NO_FACE; a path never checked
            // yields NOT_DETECT.
            return faceCache.get(filePath) ? FacePosture.RIGHT : FacePosture.NO_FACE;
        } else {
            return FacePosture.NOT_DETECT;
        }
    }

    /**
     * 人脸识别有人脸
     */
    @Override
    public FacePosture hasFace(String filePath) {
        boolean hasFace = FaceDetectUtils.hasFace(filePath);
        faceCache.put(filePath, hasFace);
        if (hasFace) {
            return FacePosture.RIGHT;
        } else {
            return FacePosture.NO_FACE;
        }
    }

    @Override
    public FacePosture faceIsHighQuality(String filePath) {
        FacePosture posture = checkFacePosture(filePath);
        // Only RIGHT is cached as true, so a later cache lookup reports NO_FACE for every other
        // result, such as SIZE_LOW or EXPOSURE_FAIL.
        faceCache.put(filePath, posture == FacePosture.RIGHT);
        return posture;
    }

    private FacePosture checkFacePosture(String filePath) {

        // Checks run in this order and the first failure wins: missing file, a side under 300
        // pixels, no face, a point outside the image, wrong point count, face too small, face
        // turned, bad exposure.
        if (!FileUtil.isFileExist(filePath)) {
            return FacePosture.OTHER_ERROR;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image dimensions into options, without allocating pixels; they are reused
        // for the sample size below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // 图片宽高都不能小于该值
        int aspect = 300;
        if (options.outWidth < aspect || options.outHeight < aspect) {
            return FacePosture.SIZE_LOW;
        }

        // 检测人脸信息
        final DetectionResult detectFaceInfo = FaceDetectUtils.detectFaceInfoFromFile(filePath, false);
        //无人脸
        if (detectFaceInfo == null || detectFaceInfo.mFaceCount == 0) {
            return FacePosture.NO_FACE;
        }

        // Values are x,y pairs of the first face in 0-1 image units; a coordinate at or beyond an
        // edge fails, so exactly 0.0 and 1.0 are rejected too.
        for (int i = 0; i < detectFaceInfo.normalizedPoints[0].length; ) {
            //存在人脸点不在图片范围内的
            if (detectFaceInfo.normalizedPoints[0][i] <= 0 || detectFaceInfo.normalizedPoints[0][i] >= 1 ||
                    detectFaceInfo.normalizedPoints[0][i + 1] <= 0 || detectFaceInfo.normalizedPoints[0][i + 1] >= 1) {
                return FacePosture.IS_NOT_FULLRANGE_IN_PICTURE;
            }
            i = i + 2;
        }

        // 只处理 106 个关键点的结果
        if (detectFaceInfo.normalizedPoints[0].length == 212) {

            PointF point1 = new PointF(detectFaceInfo.normalizedPoints[0][2], detectFaceInfo.normalizedPoints[0][3]);
            PointF point2 = new PointF(detectFaceInfo.normalizedPoints[0][62], detectFaceInfo.normalizedPoints[0][63]);
            PointF point3 = new PointF(detectFaceInfo.normalizedPoints[0][86], detectFaceInfo.normalizedPoints[0][87]);
            // 特征点1与特征点2的距离
            double distP1P2 = Math.sqrt(Math.pow((point1.x - point2.x), 2) + Math.pow((point1.y - point2.y), 2));
            //点1到3的距离
            double distP1P3 = Math.sqrt(Math.pow((point1.x - point3.x), 2) + Math.pow((point1.y - point3.y), 2));
            //点2到3的距离
            double distP2P3 = Math.sqrt(Math.pow((point2.x - point3.x), 2) + Math.pow((point2.y - point3.y), 2));

            // 点1、点2到点3的距离差与点1到点2距离之比
            double result = Math.abs(distP1P3 - distP2P3) / distP1P2;

            KLog.w(TAG, "width = " + distP1P2);
            // Distances are in normalized units, so a point-1-to-point-2 span under 0.2 counts as
            // FACE_SMALL.
            if (distP1P2 < 0.2f) {
                return FacePosture.FACE_SMALL;
            }

            // With d12 = 0.3, d13 = 0.5 and d23 = 0.35 the ratio is 0.15 / 0.3 = 0.5, above 0.4,
            // so the face counts as not facing forward.
            if (Math.abs(result) > 0.4) {
                return FacePosture.POSITIVE_FAIL;
            }
        } else {
            return FacePosture.POSITIVE_FAIL;
        }

        KLog.w(TAG, "resize start");
        // 计算图片缩放比例
        options.inJustDecodeBounds = false;
        // Reuses the bounds read earlier to pick a power-of-two downsample, so the pixel loop
        // below scans a much smaller bitmap.
        options.inSampleSize = calculateInSampleSize(options, aspect, aspect);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        KLog.w(TAG, "resize finish. start exposure calculate");

        int exposure = 0;
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                int pixel = bitmap.getPixel(i, j);
                // Adds a weighted red, green and blue brightness per pixel; the cast truncates the
                // running total to an int at every step.
                exposure = (int) (exposure + Color.red(pixel) * 0.257 + Color.green(pixel) * 0.504
                        + Color.blue(pixel) * 0.098);
            }
        }

        //平均值
        float ev = exposure * 1.0f / (bitmap.getWidth() * bitmap.getHeight());
        KLog.w(TAG, "exposure finish, exposure = " + ev);
        // Average brightness must lie strictly between 40 and 195; a uniform gray of 128 gives
        // about 110 and passes.
        if (ev <= 40 || ev >= 195) {
            return FacePosture.EXPOSURE_FAIL;
        }
        return FacePosture.RIGHT;
    }

    @Override
    public String landmarkJson(String filePath) {

        if (!FileUtil.isFileExist(filePath)) {
            return emptyResultJson();
        }

        DetectionResult detectFaceInfo = FaceDetectUtils.detectFaceInfoFromFile(filePath, true);
        //无人脸
        if (detectFaceInfo == null || detectFaceInfo.mFaceCount <= 0) {
            return emptyResultJson();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("finished", false);

            float[] box = null;
            // Without face rectangles the box stays all zeros and scales to [0, 0, 0, 0].
            if (detectFaceInfo.faceRects != null) {
                box = detectFaceInfo.faceRects[0];
            } else {
                box = new float[4];
            }
            // Scales in place, so the detection result's first rectangle is overwritten with pixel
            // values.
            box = scaleBox(detectFaceInfo.mFrameData.width, detectFaceInfo.mFrameData.height, box);

            // Building a JSONArray from a primitive array needs API 19; on older systems the box
            // and landmark values are null.
            JSONArray boxArray = Build.VERSION.SDK_INT >= 19 ? new JSONArray(box) : null;
            jsonObject.put("box", boxArray);

            float[] landmark = detectFaceInfo.normalizedPoints[0];

            landmark = scaleLandmarks(detectFaceInfo.mFrameData.width, detectFaceInfo.mFrameData.height, landmark);

            if (landmark != null) {
                jsonObject.put("landmarks_count", landmark.length / 2);
            }

            JSONArray landmarksArray = Build.VERSION.SDK_INT >= 19 ? new JSONArray(landmark) : null;

            jsonObject.put("landmarks", landmarksArray);

            // The head box repeats the face box.
            jsonObject.put("head_box", boxArray);
            jsonObject.put("hair_type", 0);

            return jsonObject.toString();
        } catch (Exception e) {
            // Any JSON or scaling exception is logged and the fixed empty result is returned
            // instead.
            KLog.e(TAG, e.getLocalizedMessage());
        }

        return emptyResultJson();
    }


    /**
     * 将 0-1 比例的检测框恢复为像素坐标，结果为 [x, y, width, height]
     */
    float[] scaleBox(int width, int height, float[] box) {
        // A box without exactly four values yields null. In a 1000 by 800 frame, [0.1, 0.2, 0.5,
        // 0.6] becomes [100, 160, 400, 320]: x and y are scaled first, then the right and bottom
        // edges are turned into width and height.
        if (box.length != 4) {
            return null;
        }

        box[0] = box[0] * width;
        box[1] = box[1] * height;
        box[2] = (box[2] * width) - box[0];
        box[3] = (box[3] * height) - box[1];
        return box;
    }

    /**
     * Multiplies even indices by width and odd indices by height in place: [0.5, 0.25] in a 640 by
     * 480 frame becomes [320, 120]. An odd trailing value is left unscaled.
     */
    float[] scaleLandmarks(int width, int height, float[] landmarks) {
        int length = landmarks.length;
        int pointCount = length / 2;

        for (int i = 0; i < pointCount; i++) {
            int index = i << 1;
            if (index < length) {
                landmarks[index] = landmarks[index] * width;
            }

            index += 1;
            if (index < length) {
                landmarks[index] = landmarks[index] * height;
            }
        }
        return landmarks;
    }

    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Halves both sides until neither exceeds the target: 1200 by 900 with target 300 goes to
        // 600 by 450, then 300 by 225, giving 4.
        while (height > reqHeight || width > reqWidth) {

            inSampleSize *= 2;

            height /= 2;
            width /= 2;
        }

        return inSampleSize;
    }

    @Override
    public void faceToast(FacePosture type) {
        // RIGHT and NOT_DETECT keep -1, so no toast is shown for them.
        int errorRes = -1;
        switch (type) {
            case NO_FACE:
            case OTHER_ERROR:
                errorRes = R.string.unable_faces;
                break;
            case EXPOSURE_FAIL:
                errorRes = R.string.exposure_low;
                break;
            case FACE_SMALL:
                errorRes = R.string.face_small;
                break;
            case IS_NOT_FULLRANGE_IN_PICTURE:
                errorRes = R.string.fece_info_is_not_enough;
                break;
            case POSITIVE_FAIL:
                errorRes = R.string.fece_positive_is_bad;
                break;
            case SIZE_LOW:
                errorRes = R.string.photo_size_small;
                break;
        }

        if (errorRes > 0) {
            ToastUtil.showToast(errorRes);
        }
    }


    @Override
    public String getFaceMessage(FacePosture type) {
        int errorRes = -1;

        switch (type) {
            case NO_FACE:
            case OTHER_ERROR:
                errorRes = R.string.unable_faces;
                break;
            case EXPOSURE_FAIL:
                errorRes = R.string.exposure_low;
                break;
            case FACE_SMALL:
                errorRes = R.string.face_small;
                break;
            case IS_NOT_FULLRANGE_IN_PICTURE:
                errorRes = R.string.fece_info_is_not_enough;
                break;
            case POSITIVE_FAIL:
                errorRes = R.string.fece_positive_is_bad;
                break;
            case SIZE_LOW:
                errorRes = R.string.photo_size_small;
                break;
            case RIGHT:
                break;
        }

        // Postures without a message, RIGHT and NOT_DETECT, return an empty string; the others get
        // the class-name prefix.
        String toastMessage = "";
        if (errorRes != -1) {
            toastMessage = "FaceServiceImpl:" + RuntimeContext.getApplicationContext().getString(errorRes);
        }

        return toastMessage;
    }

    /**
     * Has the same keys as a successful result, with zero boxes, zero count and no landmarks.
     */
    String emptyResultJson() {
        return "{\"finished\":false,\"box\":[0,0,0,0],\"landmarks_count\":0,\"landmarks\":[],\"head_box\":[0,0,0,0],\"hair_type\":0}";
    }

}
