package com.zalsaza.toolbox.camera.core;

import com.zalsaza.toolbox.capture.CameraInfoContainer;

/**
 * The open camera's info as a recorder reports it.
 */
public class CameraInfoX extends CameraInfoContainer.CameraInfo {
    public CameraInfoX(CameraInfoContainer.CameraInfo info) {
        super(info);
    }
}
