/*
 * Exposed through @ServiceRegister, this crop service only forwards each request to an activity
 * launcher, handing over the caller's fragment, URIs, rectangle, output path and requestCode
 * unchanged; init does nothing, so no setup call is needed before use.
 */
package com.template.edit.videoeditor.cropper;

import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.template.edit.videoeditor.media.IVECropService;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.service.ServiceProvider;

@ServiceRegister
public class VECropServiceImpl implements IVECropService, ServiceProvider {

    @Override
    public void init() {

    }

    @Override
    public void startMaskCrop(Fragment fragment, Uri inputUri, Uri maskUri, Rect cropRect, String outputPath, int requestCode, String venusSegmentType) {
        // The from value is not passed, so the cropper reads it as 0 and never parses face points
        // or auto-fits.
        VEMaskImageCropperActivity.startCrop(fragment, inputUri, maskUri, cropRect, outputPath, requestCode, venusSegmentType);
    }

    @Override
    public void startMaskBgCrop(Fragment fragment, Uri inputUri, Uri bgUri, Uri maskUri, Rect cropRect, String outputPath, int requestCode, int canvasWidth, int canvasHeight) {
        VEMaskBgImageCropperActivity.launchForResult(fragment, inputUri, bgUri, maskUri, cropRect, outputPath, requestCode, canvasWidth, canvasHeight);
    }

}
