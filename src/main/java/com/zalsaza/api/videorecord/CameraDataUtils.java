/*
 * Groups camera-related enums, a flash-mode name table and small settings holders used by video
 * recording. The flash mode, camera state and facing enums carry explicit integer values read
 * through getValue, while the data format and resolution mode enums have only their declaration
 * order. FLASH_MODE_NAMES is filled once by a static block when the class loads and maps every
 * flash mode to a lowercase name. CameraSettings, CameraInfo and Resolution are plain holders with
 * public fields.
 */
package com.zalsaza.api.videorecord;

import java.util.HashMap;

public class CameraDataUtils {
    public enum CameraDataFormat {
        CameraDataUnknown,
        CameraDataNV21,
        CameraDataGray8,
        CameraDataRGBA8888,
        CameraDataYUV_888_Skip1
    }
    public enum FlashMode {
        /**
         * Values 0 to 4 match declaration order, so ordinal() and getValue() currently coincide
         * for every mode.
         */
        FlashOff(0),
        FlashOn(1),
        FlashTorch(2),
        FlashAuto(3),
        FlashRedEye(4);

        private final int value;
        FlashMode(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
    /**
     * final fixes only the reference; the static block below adds all five entries and the map
     * itself stays modifiable.
     */
    public final static HashMap<FlashMode, String> FLASH_MODE_NAMES = new HashMap<FlashMode, String>();
    static {
        FLASH_MODE_NAMES.put(FlashMode.FlashOff, "off");
        FLASH_MODE_NAMES.put(FlashMode.FlashOn, "on");
        FLASH_MODE_NAMES.put(FlashMode.FlashTorch, "torch");
        FLASH_MODE_NAMES.put(FlashMode.FlashAuto, "auto");
        FLASH_MODE_NAMES.put(FlashMode.FlashRedEye, "red-eye");
    }

    public enum CameraState {
        CameraStateClosed(0),//closed.
        CameraStateOpen(1),//opened,but preview is not running.
        CameraStatePreview(2);//preview is running.
        private final int value;
        CameraState(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    public enum CameraFacing {
        /**
         * FacingUnknown uses -1 so it stays distinct from the back value 0 and the front value 1.
         */
        FacingUnknown(-1),
        FacingBack(0),
        FacingFront(1);

        private final int value;
        CameraFacing(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
    /**
     * the resolution modes of the camera.
     */
    public enum CameraResolutionMode {
        /**
         * PRECISE MODE.
         */
        CAMERA_RESOLUTION_PRECISE_MODE,
        /**
         * RANGE MODE
         */
        CAMERA_RESOLUTION_RANGE_MODE
    }

    public static class CameraSettings {
        /**
         * Defaults are rotation 0 and a 720 by 1280 preview, taller than wide, in precise
         * resolution mode.
         */
        public int  mDisplayRotation = 0;

        /**
         * the preview dimension
         */
        public int previewWidth = 720;
        public int previewHeight = 1280;

        public CameraResolutionMode resolutionMode = CameraResolutionMode.CAMERA_RESOLUTION_PRECISE_MODE;
    }


    /**
     * simple camera param.
     */
    public static class CameraInfo {
        /**
         * Starts as FacingUnknown with orientation 0 until a caller fills in real values.
         */
        public CameraFacing facing = CameraFacing.FacingUnknown;
        public int                   mOrientation = 0;
    }

    public static class Resolution {
        public int mWidth;
        public int mHeight;

        public Resolution(int width, int height) {
            this.mWidth = width;
            this.mHeight = height;
        }

        /**
         * Copy constructor; a null source leaves both fields at the int default of 0.
         */
        public Resolution(Resolution other) {
            if (other != null) {
                this.mWidth = other.mWidth;
                this.mHeight = other.mHeight;
            }
        }

        public String toString() {
            // Formats width then height joined by x, so 720 and 1280 give 720x1280.
            return mWidth + "x" + mHeight;
        }
    }
}
