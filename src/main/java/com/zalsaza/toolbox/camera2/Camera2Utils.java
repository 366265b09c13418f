/*
 * Helpers for the Camera2 capture path: picking preview, picture and aspect-ratio sizes from a
 * device's supported resolutions, copying an Image's planes into a reusable byte array, computing
 * display rotation, and checking whether every camera meets a required hardware level. The size
 * pickers share AreaComparator, and each one sorts the caller's list in place, largest area first,
 * before scanning it, so the list order changes after a call. checkCamera2Support calls
 * isHardwareLevelSupported for each camera, and both log through the level and facing name
 * helpers.
 */
package com.zalsaza.toolbox.camera2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;

import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.svplayer.YuvProcessor;
import com.zalsaza.toolbox.capture.CameraInfoContainer.CameraInfo;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.toolbox.time.StopWatch;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@TargetApi(21)
public class Camera2Utils {
    private static final String TAG = "Camera2Utils";

    /**
     * In range mode the target is first snapped to a standard size, then findClosestSize picks
     * from previewSizes. In other modes the requested width and height are used as given.
     */
    public static CameraDataUtils.Resolution chooseBestPreviewSize(int displayOrientation,
                                             int targetWidth,//视频所需宽高
                                             int targetHeight,
                                             double aspectTolerance,//宽高比阈值
                                             ArrayList<CameraDataUtils.Resolution> previewSizes,
                                             CameraDataUtils.CameraResolutionMode cameraResolutionMode) {
        int width = targetWidth;
        int height = targetHeight;
        // Picks whichever standard ratio is nearer. For example, 1920x1080 has a ratio of about
        // 1.778, which is 0 from 16/9 and 0.444 from 4/3, so it becomes 1280x720.
        if (cameraResolutionMode == CameraDataUtils.CameraResolutionMode.CAMERA_RESOLUTION_RANGE_MODE) {//分辨率范围模式
            float desiredRatio = width * 1.0f / height;
            if (width > height) {//横屏
                // An equal distance to both ratios keeps the 16:9 size.
                if (Math.abs(desiredRatio - 16.0f / 9) > Math.abs(desiredRatio - 4.0f / 3)) {//取640x480
                    width = 640;
                    height = 480;
                } else {//取1280x720
                    width = 1280;
                    height = 720;
                }
            } else {//竖屏
                // Also reached when width equals height. A ratio of 1 is 0.4375 from 9/16 and 0.25
                // from 3/4, so a square target becomes 480x640.
                if (Math.abs(desiredRatio - 9.0f / 16) > Math.abs(desiredRatio - 3.0f / 4)) {
                    width = 480;
                    height = 640;
                } else {
                    width = 720;
                    height = 1280;
                }
            }
        }
        return findClosestSize(displayOrientation, width, height, previewSizes, aspectTolerance);
    }

    /**
     * Returns the size whose width/height ratio is closest to the target. Among sizes within
     * aspectTolerance of the best ratio so far, it prefers the one nearest the target dimensions.
     * Returns null when sizeList is empty.
     */
    private static CameraDataUtils.Resolution findClosestSize(int displayOrientation, int width, int height,
                                                              ArrayList<CameraDataUtils.Resolution> sizeList,
                                                              double aspectTolerance) {
        CameraDataUtils.Resolution bestSize = null;
        // Candidate ratios are always mWidth/mHeight, so for rotations of 0 or 180 the target is
        // inverted to height/width to match.
        double targetRatio = (double) height / width;
        if (displayOrientation == 90 || displayOrientation == 270) {
            targetRatio = (double) width / height;
        }

        // Largest area is scanned first. On equal ratio differences the first, larger size stays
        // the best size unless the tolerance check below finds a nearer area.
        Collections.sort(sizeList, Collections.reverseOrder(new AreaComparator()));

        double minDiff = Double.MAX_VALUE;
        int minAreaDiff = Integer.MAX_VALUE;

        for (CameraDataUtils.Resolution size : sizeList) {
            double ratio = (double) size.mWidth / size.mHeight;
            Logger.i(TAG, "getSupportedPreviewSizes " + size.mWidth + "x" + size.mHeight + ", ratio:" + ratio);
            int areaDiff;
            // Mirrors the ratio handling: at rotations 0 and 180 the sensor width is compared with
            // the requested height, and the sensor height with the requested width.
            if (displayOrientation != 90 && displayOrientation != 270) {
                areaDiff = Math.abs(size.mWidth - height) + Math.abs(size.mHeight - width);
            } else {
                areaDiff = Math.abs(size.mWidth - width) + Math.abs(size.mHeight - height);
            }

            ratio = ratio - targetRatio;
            // Only a strictly smaller ratio difference wins here. This also resets minAreaDiff, so
            // the tolerance check below cannot replace a size with itself.
            if (Math.abs(ratio) < minDiff) {
                minDiff = Math.abs(ratio);
                minAreaDiff = areaDiff;
                bestSize = size;
            }

            // For example, at rotation 90 with a 1280x720 target, 1920x1080 wins first with ratio
            // difference 0 and areaDiff 1000. Then 1280x720, also at difference 0, passes this
            // check with areaDiff 0 and replaces it. minDiff may rise slightly here, by up to
            // aspectTolerance.
            if (Math.abs(Math.abs(ratio) - minDiff) <= aspectTolerance) {
                if (areaDiff < minAreaDiff) {
                    minDiff = Math.abs(ratio);
                    minAreaDiff = areaDiff;
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }

    /**
     * Runs the same selection as findClosestSize on picture or thumbnail sizes. isThumbnail only
     * changes the log text.
     */
    public static CameraDataUtils.Resolution findClosestPictureSize(int displayOrientation, int width, int height,
                                                                    ArrayList<CameraDataUtils.Resolution> sizeList,
                                                                    double aspectTolerance, boolean isThumbnail) {
        CameraDataUtils.Resolution bestSize = null;
        double targetRatio = (double) height / width;
        if (displayOrientation == 90 || displayOrientation == 270) {
            targetRatio = (double) width / height;
        }

        Collections.sort(sizeList, Collections.reverseOrder(new AreaComparator()));

        double minDiff = Double.MAX_VALUE;
        int minAreaDiff = Integer.MAX_VALUE;

        for (CameraDataUtils.Resolution size : sizeList) {
            double ratio = (double) size.mWidth / size.mHeight;
            Logger.info(TAG, (isThumbnail ? "getSupportedThumbnailSizes " : "getSupportedPictureSizes ") +
                    size.mWidth + "x" + size.mHeight + ", ratio:" + ratio);
            int areaDiff;
            if (displayOrientation != 90 && displayOrientation != 270) {
                areaDiff = Math.abs(size.mWidth - height) + Math.abs(size.mHeight - width);
            } else {
                areaDiff = Math.abs(size.mWidth - width) + Math.abs(size.mHeight - height);
            }

            ratio = ratio - targetRatio;
            if (Math.abs(ratio) < minDiff) {
                minDiff = Math.abs(ratio);
                minAreaDiff = areaDiff;
                bestSize = size;
            }

            if (Math.abs(Math.abs(ratio) - minDiff) <= aspectTolerance) {
                if (areaDiff < minAreaDiff) {
                    minDiff = Math.abs(ratio);
                    minAreaDiff = areaDiff;
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }

    public static CameraDataUtils.Resolution chooseSizeByAspectRatio(ArrayList<CameraDataUtils.Resolution> resolutions,
                                                                    AspectRatioType aspectRatio, double aspectTolerance) {
        // Every ratio type other than 16:9 is treated as 4:3.
        double targetRatio = aspectRatio == AspectRatioType.ASPECT_RATIO_16_9 ? 16.0 / 9 : 4.0 / 3;
        Collections.sort(resolutions, Collections.reverseOrder(new AreaComparator()));

        for (CameraDataUtils.Resolution resolution : resolutions) {
            double ratio = (double) resolution.mWidth / resolution.mHeight;
            // Returns the largest resolution whose ratio is strictly within aspectTolerance of the
            // target.
            if (Math.abs(targetRatio - ratio) < aspectTolerance) {
                return resolution;
            }
        }
        // With no match, falls back to the largest resolution. An empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return resolutions.get(0);
    }

    /**
     * Orders resolutions by ascending pixel area. The callers wrap it in reverseOrder to get
     * largest first. Collections.sort is stable, so equal areas keep their incoming order.
     */
    private static class AreaComparator implements Comparator<CameraDataUtils.Resolution> {

        @Override
        public int compare(CameraDataUtils.Resolution s1, CameraDataUtils.Resolution s2) {
            return compareArea(s1, s2);
        }

        public int compareArea(CameraDataUtils.Resolution s1, CameraDataUtils.Resolution s2) {
            int area1 = s1.mWidth * s1.mHeight;
            int area2 = s2.mWidth * s2.mHeight;
            if (area1 < area2) {
                return -1;
            } else if (area1 > area2) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Copies the image into yuvBytes, reusing it when it is large enough and allocating a larger
     * one otherwise. Callers must keep the returned array, which may be a new one. Formats or
     * modes not handled here return yuvBytes unchanged, which may be null.
     */
    public static byte[] readImageBytes(Image img, byte[] yuvBytes, CameraDataUtils.CameraDataFormat cameraDataFormat) {
        Image.Plane[] planes = img.getPlanes();
        if (img.getFormat() == ImageFormat.JPEG) {
            ByteBuffer buffer = planes[0].getBuffer();
            int jpgLen = buffer.remaining();
            // For JPEG, plane 0 holds the whole compressed image, so the data is jpgLen bytes
            // starting at index 0.
            if (yuvBytes == null || jpgLen > yuvBytes.length) {
                yuvBytes = new byte[jpgLen];
            }
            buffer.get(yuvBytes, 0, jpgLen);
        } else if (img.getFormat() == ImageFormat.YUV_420_888) {
            if (cameraDataFormat == CameraDataUtils.CameraDataFormat.CameraDataYUV_888_Skip1) {
                ByteBuffer buffer = planes[0].getBuffer();
                int ySize = buffer.remaining();
                // The array is sized at twice the Y plane. If Y holds 307200 bytes, the array is
                // 614400, U is copied at 307200 and V at 307200 + 153600 = 460800.
                if (yuvBytes == null || (ySize * 2) > yuvBytes.length) {
                    yuvBytes = new byte[(int) (ySize * 2)];
                }
                buffer.get(yuvBytes, 0, ySize);

                ByteBuffer uBuffer = planes[1].getBuffer();
                int uSize = uBuffer.remaining();

                uBuffer.get(yuvBytes, ySize, uSize);

                ByteBuffer vBuffer = planes[2].getBuffer();
                int vSize = vBuffer.remaining();
                vBuffer.get(yuvBytes, (int) (ySize + ySize / 2), vSize);
            } else if (cameraDataFormat == CameraDataUtils.CameraDataFormat.CameraDataNV21) {
                // The NV21 path replaces the array with the one YuvProcessor returns, so the
                // passed buffer is not reused.
                yuvBytes = YuvProcessor.getDataFromImage(img, 2);
            }
        }
        return yuvBytes;
    }

    /**
     * Returns -1 when info is null. Front cameras are mirrored: sensor 270 with degrees 90 gives
     * (360) % 360 = 0, then (360 - 0) % 360 = 0. Back cameras subtract: sensor 90 with degrees 0
     * gives 90.
     */
    public static int computeDisplayOrientation(int degrees, CameraInfo info) {
        if (null == info) {
            return -1;
        }
        int result;
        if (info.mCameraFacing == CameraDataUtils.CameraFacing.FacingFront) {
            result = (info.sensorOrientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.sensorOrientation - degrees + 360) % 360;
        }
        Logger.info(Camera2Utils.TAG, "getCameraDisplayOrientation " + result);
        return result;
    }

    /**
     * Returns true only when at least one camera exists and every camera reports a lens facing and
     * meets level. A missing CameraManager, a null facing, any camera below level, or a
     * CameraAccessException all return false.
     */
    public static boolean checkCamera2Support(Context context, int level) {
        StopWatch stopWatch = new StopWatch();
        CameraManager cameraManager =(CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if(null == cameraManager) {
            return false;
        }
        try {
            String[] cameraIdss = cameraManager.getCameraIdList();
            if (cameraIdss.length == 0) {
                Logger.error(TAG, "No camera available, detect cost: " + stopWatch.elapsed());
                return false;
            } else {
                // Stops at the first camera that fails, so later cameras are not queried or
                // logged.
                for (String id : cameraIdss) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    Integer face = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (face == null) {
                        Logger.error(TAG, "Unexpected state: LENS_FACING null, detect cost: " + stopWatch.elapsed());
                        return false;
                    }
                    Logger.info(TAG, "camera2 facing: " + facingName(face));
                    if (!isHardwareLevelSupported(characteristics, level)) {
                        Logger.error(TAG, "camera2 support detect fail, detect cost: " + stopWatch.elapsed());
                        return false;
                    }
                }

                Logger.info(TAG, "camera2 support detect success, detect cost: " + stopWatch.elapsed());
                return true;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Walks the levels from lowest to highest. If requiredLevel comes first, the device is at or
     * above it. If the device level comes first, it is below. For example, required 1 (FULL) with
     * device 3 reaches 1 before 3 and returns true. Required 3 with device 0 reaches 0 first and
     * returns false.
     */
    public static boolean isHardwareLevelSupported(CameraCharacteristics c, int requiredLevel) {
        // hardware levels ordered from lowest to highest capability
        int[] sortedHwLevels = new int[]{2, 4, 0, 1, 3};
        Integer deviceLevel = (Integer)c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if(deviceLevel == null) {
            Logger.info("[camera]", "get camera2 level fail");
            return false;
        } else {
            Logger.info("[camera]", "camera2 leavel : " + hardwareLevelName(deviceLevel.intValue()));
            if (requiredLevel == deviceLevel.intValue()) {
                return true;
            } else {
                for (int sortedLevel : sortedHwLevels) {
                    if (sortedLevel == requiredLevel) {
                        return true;
                    }

                    if (sortedLevel == deviceLevel.intValue()) {
                        return false;
                    }
                }

                // Reached only when neither level appears in the table.
                return false;
            }
        }
    }

    /**
     * Maps the hardware-level integers used in isHardwareLevelSupported to names for logging. Any
     * other value gives "unknown".
     */
    public static String hardwareLevelName(int level) {
        if (level == 2) {
            return "INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY";
        } else if (level == 4) {
            return "INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL";
        } else if (level == 0) {
            return "INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED";
        } else if (level == 1) {
            return "INFO_SUPPORTED_HARDWARE_LEVEL_FULL";
        } else if (level == 3) {
            return "INFO_SUPPORTED_HARDWARE_LEVEL_3";
        } else {
            return "unknown";
        }
    }

    /**
     * Maps the LENS_FACING values to log names: 0 front, 1 back, 2 external.
     */
    public static String facingName(int face) {
        if (face == 1) {
            return "face_back";
        } else if (face == 0) {
            return "face_front";
        } else if (face == 2) {
            return "face_external";
        } else {
            return "face_unknown";
        }
    }
}
