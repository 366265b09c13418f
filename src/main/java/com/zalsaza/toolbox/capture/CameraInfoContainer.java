/*
 * Wraps CameraInfo, a mutable record of the open camera's facing, state, resolution mode,
 * orientations, preview size, frame rate range and link id. Callers read and write most of its
 * fields directly. The copy constructor clones fpsRange so that a copy and its source never share
 * the array, and reset returns the per-open values to a closed state.
 */
package com.zalsaza.toolbox.capture;

import com.zalsaza.api.videorecord.CameraDataUtils;

/**
 * Holds the state of the open camera.
 */
public class CameraInfoContainer {

    /**
     * The open camera: facing, sensor and display orientation, preview size, frame rate range,
     * state and the link id each successful open gets.
     */
    public static class CameraInfo {
        public CameraDataUtils.CameraFacing mCameraFacing = CameraDataUtils.CameraFacing.FacingUnknown;
        public CameraDataUtils.CameraState cameraState = CameraDataUtils.CameraState.CameraStateClosed;
        public CameraDataUtils.CameraResolutionMode resolutionMode = CameraDataUtils.CameraResolutionMode.CAMERA_RESOLUTION_PRECISE_MODE;
        public int sensorOrientation;
        public int displayOrientation;
        public int mDisplayRotation;
        public int cameraWidth;
        public int cameraHeight;
        public int[] fpsRange = new int[2];
        /**
         * Private, unlike the other fields; it is set through setCameraLinkID and read through
         * getOpenId.
         */
        private int cameraLinkId;

        public CameraInfo() {
        }

        /**
         * A copy of another camera's info.
         */
        public CameraInfo(CameraInfo other) {
            mCameraFacing = other.mCameraFacing;
            cameraState = other.cameraState;
            resolutionMode = other.resolutionMode;
            sensorOrientation = other.sensorOrientation;
            displayOrientation = other.displayOrientation;
            mDisplayRotation = other.mDisplayRotation;
            cameraWidth = other.cameraWidth;
            cameraHeight = other.cameraHeight;
            // Cloned so that changing the copy's range leaves the source's untouched; the other
            // fields are enums and ints and need no copy.
            fpsRange = other.fpsRange.clone();
            cameraLinkId = other.cameraLinkId;
        }

        public CameraDataUtils.CameraFacing getCameraFacing() {
            return mCameraFacing;
        }

        public void setCameraFacing(CameraDataUtils.CameraFacing facing) {
            mCameraFacing = facing;
        }

        /**
         * Only the front facing counts as mirrored; back and unknown both give false.
         */
        public boolean isMirror() {
            return mCameraFacing == CameraDataUtils.CameraFacing.FacingFront;
        }

        public void setCameraLinkID(int id) {
            cameraLinkId = id;
        }

        public int getOpenId() {
            return cameraLinkId;
        }

        /**
         * Facing, resolution mode, display rotation and link id survive a reset. fpsRange gets a
         * new zeroed array instead of being cleared in place, so anyone holding the old array
         * keeps its values.
         */
        public void reset() {
            cameraState = CameraDataUtils.CameraState.CameraStateClosed;
            sensorOrientation = 0;
            displayOrientation = 0;
            cameraWidth = 0;
            cameraHeight = 0;
            fpsRange = new int[2];
        }

        @Override
        public String toString() {
            return "CameraInfo{facing=" + mCameraFacing + ", state=" + cameraState + ", size=" + cameraWidth + "x" + cameraHeight
                    + ", sensorOrientation=" + sensorOrientation + ", displayOrientation=" + displayOrientation
                    + ", displayRotation=" + mDisplayRotation + ", linkId=" + cameraLinkId + "}";
        }
    }
}
