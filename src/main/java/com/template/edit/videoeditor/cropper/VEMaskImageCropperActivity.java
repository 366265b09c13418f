/*
 * Shows a photo in a movable view under a fixed mask image, lets the user position and mirror it,
 * then saves the area under the crop rectangle as a PNG and returns it as the activity result. A
 * static launcher packs URIs, the crop rectangle, the output path and an optional from value into
 * the intent. onCreate wires the buttons and calls loadIntentExtras, which validates the extras,
 * decodes the mask off the main thread and posts back to updateLayout. updateLayout fits the mask
 * to the screen and fixes mScale, which the OK handler later uses to map the crop rectangle from
 * mask pixels to view pixels.
 */
package com.template.edit.videoeditor.cropper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.template.common.face.FacePointsUtils;
import com.template.edit.R;
import com.template.edit.videoeditor.bean.CropMaskData;
import com.template.edit.videoeditor.report.StatManager;
import com.template.edit.videoeditor.widget.GestureZoomImageView;
import com.template.util.BasicConfig;
import com.template.util.GsonUtil;
import com.template.util.HiidoReporter;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.yy.hiidostatis.defs.obj.Property;

import java.io.FileOutputStream;
import java.io.IOException;

import tv.athena.klog.api.KLog;

public class VEMaskImageCropperActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra keys shared by the launchers and loadIntentExtras; the result intent reuses
     * EXT_KEY_OUTPUT_PATH and adds EXT_KEY_FACE_AUTO_RESULT.
     */
    private static final String EXT_KEY_INPUT_URI = "ext_key_input_uri";
    private static final String EXT_KEY_MASK_URI = "ext_key_mask_uri";
    private static final String EXT_KEY_FACE_URI = "ext_key_face_uri";
    private static final String EXT_KEY_CROP_RECT = "ext_key_crop_rect";
    private static final String EXT_KEY_OUTPUT_PATH = "ext_key_output_path";
    public static final String EXT_KEY_FACE_AUTO_RESULT = "ext_key_face_auto_result";
    public static final String EXT_KEY_FROM = "ext_key_from";
    public static final String VENUS_SEGMENT_TYPE = "venus_segment_type";
    private static final String TAG = "VEMaskImageCropperActivity";
    /**
     * crop the bitmap, will call startActivityForResult
     */
    public static void startCrop(final Fragment fragment, Uri inputUri, Uri maskUri, Rect cropRect, String outputPath, int requestCode, String venusSegmentType) {
        // No from extra is written, so loadIntentExtras falls back to 0 and the reports tied to
        // from 100 or 101 are skipped.
        Intent intent = new Intent(fragment.getContext(), VEMaskImageCropperActivity.class);
        intent.putExtra(EXT_KEY_INPUT_URI, inputUri);
        intent.putExtra(EXT_KEY_MASK_URI, maskUri);
        intent.putExtra(EXT_KEY_CROP_RECT, cropRect);
        intent.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);
        intent.putExtra(VENUS_SEGMENT_TYPE, venusSegmentType);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Like startCrop but stores from, which gates the statistics reports and, when it is 100,
     * face-point parsing.
     */
    public static void startCropWithFrom(final Fragment fragment, Uri inputUri, Uri maskUri, Rect cropRect, String outputPath, int requestCode, int from, String venusSegmentType) {
        Intent intent = new Intent(fragment.getContext(), VEMaskImageCropperActivity.class);
        intent.putExtra(EXT_KEY_INPUT_URI, inputUri);
        intent.putExtra(EXT_KEY_MASK_URI, maskUri);
        intent.putExtra(EXT_KEY_CROP_RECT, cropRect);
        intent.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);
        intent.putExtra(EXT_KEY_FROM, from);
        intent.putExtra(VENUS_SEGMENT_TYPE, venusSegmentType);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The face URI only matters when from is 100: parseMaskRect runs only then, and auto fit needs
     * both the URI and parsed points.
     */
    public static void startCropWithFace(final Fragment fragment, Uri inputUri, Uri maskUri, Uri faceUri, Rect cropRect, String outputPath, int requestCode, int from, String venusSegmentType) {
        Intent intent = new Intent(fragment.getContext(), VEMaskImageCropperActivity.class);
        intent.putExtra(EXT_KEY_INPUT_URI, inputUri);
        intent.putExtra(EXT_KEY_MASK_URI, maskUri);
        intent.putExtra(EXT_KEY_FACE_URI, faceUri);
        intent.putExtra(EXT_KEY_CROP_RECT, cropRect);
        intent.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);
        intent.putExtra(EXT_KEY_FROM, from);
        intent.putExtra(VENUS_SEGMENT_TYPE, venusSegmentType);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * crop the bitmap, will call startActivityForResult
     */
    public static void startCropFromActivity(final Activity activity, Uri inputUri, Uri maskUri, Rect cropRect, String outputPath, int requestCode, String venusSegmentType) {
        // Activity variant of startCrop, so the result arrives in the activity's onActivityResult;
        // from is again left at 0.
        Intent intent = new Intent(activity, VEMaskImageCropperActivity.class);
        intent.putExtra(EXT_KEY_INPUT_URI, inputUri);
        intent.putExtra(EXT_KEY_MASK_URI, maskUri);
        intent.putExtra(EXT_KEY_CROP_RECT, cropRect);
        intent.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);
        intent.putExtra(VENUS_SEGMENT_TYPE, venusSegmentType);
        activity.startActivityForResult(intent, requestCode);
    }

    private Uri inputUri;
    private Uri maskUri;
    private Uri faceUri;
    /**
     * Holds four values from the face JSON, or null unless parseMaskRect found exactly 212 points;
     * values are in mask-bitmap pixels until updateLayout scales them.
     */
    private float[] maskPoints;
    private String outputPath;
    private GestureZoomImageView faceImageView;
    private ImageView maskImageView;
    /**
     * Stays 1 until updateLayout runs, and the OK handler multiplies the crop rectangle by
     * whatever value it holds.
     */
    private float mScale = 1f;
    /**
     * Rectangle edges come from the intent, while width and height are later filled from the
     * decoded mask bitmap.
     */
    private CropRect cropRect = new CropRect();
    private int from;
    private String venusSegmentType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ve_mask_image_cropper_activity);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_h_mirror).setOnClickListener(this);
        maskImageView = findViewById(R.id.mask_image_view);
        faceImageView = findViewById(R.id.my_face_image_view);
        // Returning false leaves the event unconsumed, so the gesture view still handles it; the
        // mask is dimmed only while a finger is down so the photo shows through.
        faceImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    maskImageView.setAlpha(0.7f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    maskImageView.setAlpha(1f);
                }
                return false;
            }
        });
        // Must run after the views are looked up, since it sets the photo on faceImageView and
        // later fills maskImageView.
        loadIntentExtras();

        // An open event is reported only for from 100 or 101 or the "sky" segment type; the same
        // condition guards the other reports.
        if (from == 100 || from == 101 || (!TextUtils.isEmpty(venusSegmentType) && "sky".equals(venusSegmentType))) {
            Property property = new Property();
            property.putString("key1", venusSegmentType == null ? "" : venusSegmentType);
            HiidoReporter.INSTANCE.report("13302", "0007", property);
        }
    }

    public void loadIntentExtras() {
        Rect rect = getIntent().getParcelableExtra(EXT_KEY_CROP_RECT);
        from = getIntent().getIntExtra(EXT_KEY_FROM, 0);
        inputUri = getIntent().getParcelableExtra(EXT_KEY_INPUT_URI);
        maskUri = getIntent().getParcelableExtra(EXT_KEY_MASK_URI);
        faceUri = getIntent().getParcelableExtra(EXT_KEY_FACE_URI);
        venusSegmentType = getIntent().getStringExtra(VENUS_SEGMENT_TYPE);
        outputPath = getIntent().getStringExtra(EXT_KEY_OUTPUT_PATH);
        // faceUri, from and the segment type are optional; any other missing extra ends the screen
        // with a toast.
        if (inputUri == null || maskUri == null || outputPath == null || rect == null) {
            StatManager.getInstance().getToastReporter().showToast(this, R.string.video_ex_image_error_cancel_crop);
            finish();
            return;
        }
        cropRect.setRect(rect);
        faceImageView.setImageURI(inputUri);
        faceImageView.reset();

        // Decoding and JSON parsing run on a worker thread; every view update is posted back to
        // the main thread.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Parsing happens before the mask decode so maskPoints is already set when the
                // posted updateLayout reads it.
                if (faceUri != null && from == 100) {
                    parseMaskRect(faceUri);
                }
                final Bitmap bitmap = BitmapFactory.decodeFile(maskUri.getPath());
                // An unreadable mask file closes the screen the same way as missing extras.
                if (bitmap == null) {
                    YYTaskExecutor.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            StatManager.getInstance().getToastReporter().showToast(VEMaskImageCropperActivity.this, R.string.video_ex_image_error_cancel_crop);
                            finish();
                        }
                    });
                    return;
                }
                // Written on the worker thread and read only in the posted updateLayout, which
                // runs after these assignments.
                cropRect.width = bitmap.getWidth();
                cropRect.height = bitmap.getHeight();

                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        maskImageView.setImageBitmap(bitmap);
                        updateLayout();
                    }
                });
            }
        });
    }

    private void parseMaskRect(Uri faceUri) {
        KLog.i(TAG, "parseMaskRect " + faceUri);
        // Only file URIs are parsed; other schemes leave maskPoints null, so no auto fit happens.
        if ("file".equals(faceUri.getScheme())) {
            try {
                CropMaskData cropMaskData = GsonUtil.fromJsonFile(faceUri.getPath(), new TypeToken<CropMaskData>() {
                }.getType());
                // Any count other than 212 leaves maskPoints null without an error.
                if (cropMaskData.getFacePoints().size() == 212) {
                    //[32,33] [86,87]
                    maskPoints = new float[4];
                    maskPoints[0] = cropMaskData.getFacePoints().get(32);
                    maskPoints[1] = cropMaskData.getFacePoints().get(33);
                    maskPoints[2] = cropMaskData.getFacePoints().get(86);
                    maskPoints[3] = cropMaskData.getFacePoints().get(87);
                }
                // Debug builds also draw the points onto the mask file path via FacePointsUtils.
                if (BasicConfig.getInstance().isDebuggable()) {
                    FacePointsUtils.INSTANCE.drawFacePoints(cropMaskData.getFacePoints(), maskUri.getPath(), cropMaskData.getFaceInfo());
                }
            } catch (Exception e) {
                KLog.e(TAG, "parseMaskRect", e);
            }
        }
    }

    private void updateLayout() {
        float density = getResources().getDisplayMetrics().density;
        // For example, density 3, a 1080x1920 screen and a 720x1280 mask give margin 135,
        // available height 1785, mScale = min(1.5, 1.3945) = 1.3945, and a 1004x1785 mask view.
        int margin = (int) (45 * density);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int availableHeight = screenHeight - margin;
        int cropWidth = cropRect.width;
        int cropHeight = cropRect.height;
        // The smaller ratio makes the whole mask fit both the width and the height left after the
        // margin.
        mScale = Math.min(screenWidth / (float) cropWidth, availableHeight / (float) cropHeight);
        int newHeight = (int) (mScale * cropHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) maskImageView.getLayoutParams();
        layoutParams.width = (int) (cropWidth * mScale);
        layoutParams.height = newHeight;
        maskImageView.setLayoutParams(layoutParams);

        // Points are brought into view pixels with the same scale as the mask so they line up with
        // it on screen.
        if (maskPoints != null) {
            float[] maskScalePoints = new float[maskPoints.length];
            for (int i = 0; i < maskPoints.length; i++) {
                maskScalePoints[i] = maskPoints[i] * mScale;
            }
            faceImageView.setMaskPoints(maskScalePoints);
        }

        // The photo view spans the full screen width but only the mask's scaled height.
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) faceImageView.getLayoutParams();
        lp2.width = screenWidth;
        lp2.height = newHeight;
        faceImageView.setLayoutParams(lp2);
        // Auto fit needs both a face URI and parsed points; otherwise the photo keeps the position
        // set by reset.
        if (faceUri != null) {
            if (maskPoints != null) {
                faceImageView.autoFitFace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel event is reported after the default back handling has already begun finishing
        // the screen.
        if (from == 100 || from == 101 || (!TextUtils.isEmpty(venusSegmentType) && "sky".equals(venusSegmentType))) {
            Property property = new Property();
            property.putString("key1", venusSegmentType == null ? "" : venusSegmentType);
            HiidoReporter.INSTANCE.report("13302", "0009", property);
        }
    }

    /**
     * The dialog only finishes the activity on confirm; "no" keeps editing, and no result is set,
     * so the caller gets RESULT_CANCELED.
     */
    private void showCancelConfirmDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(VEMaskImageCropperActivity.this);
            builder.setMessage(R.string.video_ex_image_crop_tips);
            builder.setNegativeButton(R.string.video_no, null);
            builder.setPositiveButton(R.string.video_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            showCancelConfirmDialog();
            // The cancel event is reported as soon as the dialog opens, whether or not the user
            // confirms.
            if (from == 100 || from == 101 || (!TextUtils.isEmpty(venusSegmentType) && "sky".equals(venusSegmentType))) {
                Property property = new Property();
                property.putString("key1", venusSegmentType == null ? "" : venusSegmentType);
                HiidoReporter.INSTANCE.report("13302", "0009", property);
            }
        } else if (v.getId() == R.id.tv_h_mirror) {
            // Scaling by -1 flips the image around x = 0, pushing it off screen; translating by
            // the view width brings it back, e.g. x = 100 in a 1080-wide view goes to -100, then
            // 980. Each tap flips again, so two taps restore the original.
            Matrix matrix = new Matrix();
            matrix.set(faceImageView.getImageMatrix());
            matrix.postScale(-1, 1);
            matrix.postTranslate(faceImageView.getWidth(), 0);
            faceImageView.setImageMatrix(matrix);

            if (from == 100 || from == 101) {
                HiidoReporter.INSTANCE.report("13302", "0008");
            }
        } else if (v.getId() == R.id.tv_ok) {
            // The stored rectangle is in mask-bitmap pixels; scaling by mScale turns it into view
            // pixels for capture, e.g. (100,200,500,600) at 1.5 becomes (150,300,750,900).
            Rect scaledCropRect = cropRect.getScaledRect(mScale);
            Rect trueRect = cropRect.getRect();
            // Rejects an empty rectangle and one whose scaled edges truncate to zero width or
            // height; the screen stays open so the user can retry.
            if (trueRect.width() <= 0 || trueRect.height() <= 0 || scaledCropRect.width() <= 0 || scaledCropRect.height() <= 0) {
                //crop check failure
                StatManager.getInstance().getToastReporter().showToast(getBaseContext(), R.string.video_ex_image_size_no_confirm);
                return;
            }
            // Capture takes the view-space rectangle and the unscaled width and height.
            Bitmap cropBitmap = faceImageView.captureCropBitmap(scaledCropRect, trueRect.width(), trueRect.height());
            Intent intent = new Intent();
            intent.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);
            intent.putExtra(EXT_KEY_FACE_AUTO_RESULT, true);
            // RESULT_OK is set only when the PNG was written; the result intent carries the path
            // and the auto-result flag either way.
            boolean bRet = saveBitmap(cropBitmap, outputPath);
            setResult(bRet ? RESULT_OK : RESULT_CANCELED, intent);
            finish();
            if (from == 100 || from == 101 || (!TextUtils.isEmpty(venusSegmentType) && "sky".equals(venusSegmentType))) {
                HiidoReporter.INSTANCE.report("13302", "0010", new String[]{"" + faceImageView.getDragCount(), venusSegmentType == null ? "" : venusSegmentType});
            }
        }
    }

    /**
     * PNG is lossless, so the quality value has no effect; the result is the compress return
     * value, and an IOException shows a toast and yields false.
     */
    private boolean saveBitmap(Bitmap bitmap, String path) {
        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return compressed;
        } catch (IOException e) {
            e.printStackTrace();
            StatManager.getInstance().getToastReporter().showToast(getBaseContext(), "噢~无法保存裁剪图片~~");
        }
        return false;
    }

    /**
     * Edges are copied from the intent rectangle by setRect, while width and height are set
     * separately from the mask bitmap and used only for layout.
     */
    private class CropRect {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int width = 0;
        int height = 0;

        void setRect(Rect r) {
            left = r.left;
            top = r.top;
            right = r.right;
            bottom = r.bottom;
        }

        /**
         * Each edge is scaled and truncated on its own, so the scaled width can differ by a pixel
         * from width times scale.
         */
        Rect getScaledRect(float scale) {
            return new Rect((int) (left * scale), (int) (top * scale), (int) (right * scale), (int) (bottom * scale));
        }

        Rect getRect() {
            return new Rect(left, top, right, bottom);
        }
    }
}
