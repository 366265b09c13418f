/*
 * Abstract Camera2 capture-session callback base, marked for API level 21.
 */
package com.zalsaza.toolbox.camera;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCaptureSession;

@TargetApi(21)
public abstract class Camera2CaptureCallback extends CameraCaptureSession.CaptureCallback {

	@TargetApi(21)
	public Camera2CaptureCallback() {
		super();
	}
}
