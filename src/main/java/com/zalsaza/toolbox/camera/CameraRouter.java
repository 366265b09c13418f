/*
 * Routes preview, capture and capture-config calls to a camera object chosen by the current facing
 * value inherited from the base class. getCurrentCamera finds or creates that camera in the shared
 * cameraMap, and the other methods just forward to it.
 */
package com.zalsaza.toolbox.camera;

import android.graphics.SurfaceTexture;

import com.zalsaza.api.config.TakePictureConfig;
import com.zalsaza.api.config.TakePictureParam;

public class CameraRouter extends BaseCameraDominate {

    /**
     * Passed unchanged to every camera this router creates, whatever the facing.
     */
    private int cameraId;

    public CameraRouter(int cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public void startPreview(SurfaceTexture surfaceTexture) {
        // The facing is read on each call, so after it changes, later calls go to a different
        // cached camera.
        CameraDevice2 camera2 = getCurrentCamera();
        camera2.setPreviewTexture(surfaceTexture);
    }

    @Override
    public void takePicture(TakePictureParam takePictureParam) {
        CameraDevice2 camera2 = getCurrentCamera();
        camera2.takePicture(takePictureParam);
    }

    @Override
    public void setTakePictureConfig(TakePictureConfig config) {
        CameraDevice2 camera2 = getCurrentCamera();
        camera2.setTakePictureConfig(config);
    }

    @Override
    public CameraDevice2 getCurrentCamera() {

        // One camera per facing, created lazily with a double-checked lookup under the map's lock.
        int cameraFacing = mCameraFacing.getValue();
        CameraDevice2 camera2 = cameraMap.get(cameraFacing);
        if (camera2 == null) {
            synchronized (cameraMap) {
                camera2 = cameraMap.get(cameraFacing);
                if (camera2 == null) {
                    // The new camera gets the facing holder itself and this router.
                    camera2 = new Camera2Impl(mContext, mCameraFacing, this, cameraId);
                    cameraMap.put(cameraFacing, camera2);
                }
            }
        }
        return camera2;
    }


}
