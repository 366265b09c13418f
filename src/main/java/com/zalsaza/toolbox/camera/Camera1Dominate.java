/*
 * Backs each facing with a lazily created, cached Camera1Device and passes preview, picture and
 * picture-config calls straight to it.
 */
package com.zalsaza.toolbox.camera;

import android.graphics.SurfaceTexture;

import com.zalsaza.api.config.TakePictureConfig;
import com.zalsaza.api.config.TakePictureParam;

public class Camera1Dominate extends BaseCameraDominate {

	public Camera1Dominate() {
		super();
	}

	@Override
	public void startPreview(SurfaceTexture surface){

		CameraDevice2 camera = getCurrentCamera();
		camera.startPreview(surface);
	}

	@Override
	public void takePicture(TakePictureParam takePictureParam){
		CameraDevice2 camera = getCurrentCamera();
		camera.takePicture(takePictureParam);
	}

	@Override
	public void setTakePictureConfig(TakePictureConfig takePictureConfig) {
		CameraDevice2 camera = getCurrentCamera();
		camera.setTakePictureConfig(takePictureConfig);
	}

	/**
	 * Double-checked lookup: the second get inside the lock stops two threads from both creating a
	 * device for the same facing value. The new device receives this object as its event listener.
	 */
	@Override
	public CameraDevice2 getCurrentCamera() {
		int camType = mCameraFacing.getValue();
		CameraDevice2 camera = cameraMap.get(camType);
		if(camera == null){
			synchronized (cameraMap) {
				camera = cameraMap.get(camType);
				if(camera == null) {
					camera = new Camera1Device(mContext, mCameraFacing, this);
					cameraMap.put(camType, camera);
				}
			}
		}
		return camera;
	}
}
