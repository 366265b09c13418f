package com.zalsaza.toolbox.camera.core;

import com.zalsaza.api.videorecord.CameraDataUtils;

/**
 * Camera lifecycle events of a recorder, each tagged with the facing it concerns.
 */
public interface ICameraEventCallback {
    void onCameraOpenSuccess(CameraDataUtils.CameraFacing facing);

    void onCameraOpenFail(CameraDataUtils.CameraFacing facing, String errMsg);

    void onCameraPreviewParameter(CameraDataUtils.CameraFacing facing, CameraInfoX info);

    void onCameraRelease(CameraDataUtils.CameraFacing facing);
}
