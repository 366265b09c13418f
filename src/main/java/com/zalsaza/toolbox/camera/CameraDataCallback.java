/*
 * Receives raw camera frame bytes together with their data format.
 */
package com.zalsaza.toolbox.camera;

import com.zalsaza.api.videorecord.CameraDataUtils;

public interface CameraDataCallback
{
    void onCameraData(byte[] data, CameraDataUtils.CameraDataFormat format);
}
