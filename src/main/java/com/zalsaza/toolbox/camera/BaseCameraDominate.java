/*
 * Abstract camera front end that keeps one CameraDevice2 per facing in cameraMap and forwards
 * zoom, focus, flash, preview and capture calls to whichever device getCurrentCamera returns for
 * the current mCameraFacing. It also implements CameraEventListener, so devices can report open,
 * failure, preview-parameter and release events to it, and it relays each event to the listener
 * set through setCameraEventCallback. Opening happens in getPreviewTimestamp, stop closes every
 * cached device, and switchCamera flips the facing and reopens.
 */
package com.zalsaza.toolbox.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.zalsaza.api.config.TakePictureConfig;
import com.zalsaza.api.config.TakePictureParam;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.api.videorecord.CameraDataUtils.CameraFacing;
import com.zalsaza.api.videorecord.CameraDataUtils.FlashMode;
import com.zalsaza.toolbox.capture.CameraInfoContainer.CameraInfo;
import com.zalsaza.toolbox.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseCameraDominate implements CameraEventListener {

	/**
	 * Cached devices keyed by an integer the subclass derives from the facing; closing never
	 * removes entries, so a closed device is reused on the next open.
	 */
	protected ConcurrentHashMap<Integer, CameraDevice2> cameraMap = new ConcurrentHashMap<Integer, CameraDevice2>(0);

	protected CameraDataUtils.CameraFacing mCameraFacing = CameraDataUtils.CameraFacing.FacingFront;
	/**
	 * Held weakly, so the relay stops once the caller drops its own reference to the listener; it
	 * starts empty, so events before setCameraEventCallback are dropped.
	 */
	protected WeakReference<CameraEventListener> callbackRef = new WeakReference<CameraEventListener>(null);
	/**
	 * Set by init; subclasses pass it to the devices they create, so init needs to run before the
	 * first getCurrentCamera call.
	 */
	protected Context mContext = null;


	public void init(Context appContext) {
		mContext = appContext;
	}

	public void setCameraFacing(CameraDataUtils.CameraFacing cameraFacing) {
		mCameraFacing = cameraFacing;
		Logger.info("BaseCameraDominate", "setCameraFacing cameraFacing:" + cameraFacing);
	}

	public CameraDataUtils.CameraFacing getCameraFacing() {
		return mCameraFacing;
	}

	/**
	 * Only front and back swap; any other facing value is left as is.
	 */
	protected void toggleFacing() {
		if (mCameraFacing == CameraFacing.FacingFront) {
			mCameraFacing = CameraFacing.FacingBack;
		} else if (mCameraFacing == CameraFacing.FacingBack) {
			mCameraFacing = CameraFacing.FacingFront;
		}
	}

	public void setCameraEventCallback(CameraEventListener callback) {
		callbackRef = new WeakReference<CameraEventListener>(callback);
	}

	/**
	 * Despite the name, this opens the current camera with the given settings and returns whatever
	 * open returns.
	 */
	public long getPreviewTimestamp(CameraDataUtils.CameraSettings cameraSettings) {
		return getCurrentCamera().open(cameraSettings);
	}

	public void stop() {
		closeAllCameras();
	}

	private void closeAllCameras() {
		for (Map.Entry<Integer, CameraDevice2> entry: cameraMap.entrySet()) {
			CameraDevice2 camera = entry.getValue();
			camera.close();
		}
	}

	/**
	 * Needs at least two cameras. The facing flips before the open check, so an unopened camera
	 * still leaves the new facing for the next open; an open one causes every device to close and
	 * the device for the new facing to open with cameraSettings.
	 */
	public void switchCamera(CameraDataUtils.CameraSettings cameraSettings) {
		CameraDevice2 camera = getCurrentCamera();
		if (camera.getCameraCount() <= 1) {
			Logger.error("BaseCameraDominate", "switchCamera failed");
			return;
		}

		toggleFacing();
		if (camera.isOpen()) {
			stop();
			getPreviewTimestamp(cameraSettings);
		} else
			Logger.error("BaseCameraDominate", "switchCamera fail : camera is not open");
	}

	public void setZoom(int zoom) {
		getCurrentCamera().setZoom(zoom);
	}

	public void setCameraDataCallback(CameraDataCallback cameraDataCallback) {
		getCurrentCamera().setCameraDataCallback(cameraDataCallback);
	}

	public void autoFocus(AutoFocusCallback cb) {
		getCurrentCamera().autoFocus(cb);
	}

	public void setFocusAndMetering(final float x, final float y,final int viewHeight, final int viewWidth, boolean isFacing) {
		getCurrentCamera().setFocusAndMetering(x,y,viewHeight,viewWidth,isFacing);
	}

	public void cancelFocusAndMetering() {
		getCurrentCamera().cancelFocusAndMetering();
	}

	abstract CameraDevice2 getCurrentCamera();



	public abstract void startPreview(SurfaceTexture surface);

	public abstract void takePicture(TakePictureParam takePictureParam);

	public abstract void setTakePictureConfig(TakePictureConfig takePictureConfig);

	public int getZoom() {
		return getCurrentCamera().getZoom();
	}

	public int getMaxZoom() {
		return getCurrentCamera().getMaxZoom();
	}

	public boolean setFlashMode(FlashMode flashMode) {
		return getCurrentCamera().setFlashMode(flashMode);
	}

	public int getCameraCount() {
		return getCurrentCamera().getCameraCount();
	}

	public void setAutoFocus(boolean autoFocus) {
		getCurrentCamera().setAutoFocus(autoFocus);
	};

	public void setFrontVideoMirror(boolean useFrontVideoMirror) {
		getCurrentCamera().setFrontVideoMirror(useFrontVideoMirror);
	}

	@Override
	public void onCameraOpenSuccess(CameraFacing cameraFacing) {
		// Each relay reads the weak reference once into a local, so the null check and the call
		// see the same object.
		CameraEventListener callback = callbackRef.get();
		if (callback != null)
			callback.onCameraOpenSuccess(cameraFacing);
	}

	@Override
	public void onCameraOpenFail(CameraFacing cameraFacing, String errMsg) {
		CameraEventListener callback = callbackRef.get();
		if (callback != null)
			callback.onCameraOpenFail(cameraFacing, errMsg);
	}

	@Override
	public void onCameraPreviewParameter(CameraFacing cameraFacing, CameraInfo cameraInfo) {
		CameraEventListener callback = callbackRef.get();
		if (callback != null)
			callback.onCameraPreviewParameter(cameraFacing, cameraInfo);
	}

	@Override
	public void onCameraRelease(CameraFacing cameraFacing) {
		CameraEventListener callback = callbackRef.get();
		if (callback != null)
			callback.onCameraRelease(cameraFacing);
	}

}
