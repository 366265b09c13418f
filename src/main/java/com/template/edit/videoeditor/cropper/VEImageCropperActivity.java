package com.template.edit.videoeditor.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.template.edit.resourceselector.resource.ResourceImageCropActivity;

/**
 * The editor's image crop screen: the resource selector's crop screen, started by the editor's
 * inputs with the template's crop option and the Venus segment type the input asks for. The
 * cropped image is written to the output uri; RESULT_OK reports it.
 */
public class VEImageCropperActivity extends ResourceImageCropActivity {

    public static final String VENUS_SEGMENT_TYPE = "venus_segment_type";

    public static void startFromFragment(@NonNull Fragment fragment, @NonNull Uri inputUri, @NonNull Uri outputUri,
                                         CropOption cropOption, int requestCode, String venusSegmentType) {
        fragment.startActivityForResult(buildIntent(fragment.getContext(), inputUri, outputUri, cropOption,
                venusSegmentType), requestCode);
    }

    public static void startFromActivity(@NonNull Activity activity, @NonNull Uri inputUri, @NonNull Uri outputUri,
                                         CropOption cropOption, int requestCode, String venusSegmentType) {
        activity.startActivityForResult(buildIntent(activity, inputUri, outputUri, cropOption, venusSegmentType),
                requestCode);
    }

    private static Intent buildIntent(android.content.Context context, Uri inputUri, Uri outputUri,
                                      CropOption cropOption, String venusSegmentType) {
        Intent intent = new Intent(context, VEImageCropperActivity.class);
        intent.putExtra("INPUT_URI", inputUri);
        intent.putExtra("OUTPUT_URI", outputUri);
        intent.putExtra("OPTION", cropOption);
        intent.putExtra(VENUS_SEGMENT_TYPE, venusSegmentType);
        return intent;
    }

    /**
     * The crop option of the editor's inputs; a mask file, when set, shapes the output.
     */
    public static class CropOption extends ResourceImageCropActivity.CropOption {
        public String maskFilePath;
    }
}
