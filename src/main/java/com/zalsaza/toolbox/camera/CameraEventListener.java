/*
 * Camera lifecycle callbacks, each tagged with its facing: open success, open failure with
 * message, preview parameters, release.
 */
package com.zalsaza.toolbox.camera;

import com.zalsaza.api.videorecord.CameraDataUtils.CameraFacing;
import com.zalsaza.toolbox.capture.CameraInfoContainer.CameraInfo;

public interface CameraEventListener {
    void onCameraOpenSuccess(CameraFacing cameraFacing);
    void onCameraOpenFail(CameraFacing cameraFacing, String errMsg);
    void onCameraPreviewParameter(CameraFacing cameraFacing, CameraInfo cameraInfo);
    void onCameraRelease(CameraFacing cameraFacing);
}
