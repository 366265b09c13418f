/*
 * Lets the user place a person cut out of an input image over a mask background, then crops that
 * layer to a fixed rectangle and returns it as a PNG file. A caller starts it through
 * launchForResult, and onCreate reads the extras. A worker task decodes the mask background and an
 * optional overlay mask and posts them to the main thread, where updateLayoutSize fits the views
 * to the screen. The same task then loads the input through Glide, segments it, turns the segment
 * mask into alpha and saves a cached PNG, which the zoomable view shows. cropState keeps the
 * rectangle in mask-background pixels, and mScale maps it to view pixels when OK is pressed.
 */
package com.template.edit.videoeditor.cropper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.template.edit.R;
import com.template.edit.videoeditor.orangefilter.VenusSegmenter;
import com.template.edit.videoeditor.report.StatManager;
import com.template.edit.videoeditor.widget.CutoutZoomImageView;
import com.template.util.AppCacheFileUtil;
import com.template.util.BasicConfig;
import com.template.util.LifeCycleHelper;
import com.template.util.bitmap.BitmapUtils;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VEMaskBgImageCropperActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * The extra keys must match the ones read in loadIntentExtras. cropRect is in mask-background
     * pixels, since it is later multiplied by the scale computed from that bitmap's size. tarWidth
     * and tarHeight are the size Glide is asked to load the input at.
     */
    public static void launchForResult(Fragment fragment, Uri input, Uri maskUri, Uri maskbgUri, Rect cropRect, String output, int tarWidth, int tarHeight, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), VEMaskBgImageCropperActivity.class);
        intent.putExtra("ext_key_input_uri", input);
        intent.putExtra("ext_key_mask_uri", maskUri);
        intent.putExtra("ext_key_maskbg_uri", maskbgUri);
        intent.putExtra("ext_key_crop_rect", cropRect);
        intent.putExtra("ext_key_output_path", output);
        intent.putExtra("ext_key_input_width", tarWidth);
        intent.putExtra("ext_key_input_height", tarHeight);
        fragment.startActivityForResult(intent, requestCode);
    }

    private Uri inputUri;
    private Uri maskUri;
    private Uri maskBgUri;
    private String outputPath;
    /**
     * The background and the mask are stacked views given the same size; the mask sits over the
     * movable cut-out.
     */
    private ImageView maskBgImageView, maskImageView;
    private CutoutZoomImageView  myFaceImageView;
    private ProgressDialog progressDialog;
    private CropState cropState = new CropState();
    /**
     * Ratio from mask-background pixels to on-screen pixels. It stays 1 until updateLayoutSize
     * runs, so pressing OK before then uses the unscaled rectangle.
     */
    private float mScale = 1.f;
    /**
     * Target load size for the input; both default to 100 when the extra is absent.
     */
    private int inputWidth;
    private int inputHeight;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ve_mask_bg_image_cropper_activity);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_h_mirror).setOnClickListener(this);
        maskBgImageView = findViewById(R.id.mask_image_view_bg);
        maskImageView = findViewById(R.id.mask_image_view);
        myFaceImageView = findViewById(R.id.my_face_image_view);
        // While a finger is down, the mask is dimmed to 70% so the face under it shows through.
        // Returning false lets the zoom view still receive and handle the same touch events.
        myFaceImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    maskImageView.setAlpha(0.7f);
                }else if (event.getAction() == MotionEvent.ACTION_UP) {
                    maskImageView.setAlpha(1f);
                }

                return false;
            }
        });
        loadIntentExtras();
    }

    public void loadIntentExtras() {
        Rect cropRect = getIntent().getParcelableExtra("ext_key_crop_rect");
        inputUri = getIntent().getParcelableExtra("ext_key_input_uri");
        maskBgUri = getIntent().getParcelableExtra("ext_key_maskbg_uri");
        maskUri = getIntent().getParcelableExtra("ext_key_mask_uri");
        outputPath = getIntent().getStringExtra("ext_key_output_path");
        inputWidth = getIntent().getIntExtra("ext_key_input_width", 100);
        inputHeight = getIntent().getIntExtra("ext_key_input_height", 100);
        // maskUri is optional, but the other three are required. If one is missing, the activity
        // finishes without calling setResult, so the caller sees RESULT_CANCELED.
        if (inputUri == null || maskBgUri == null || outputPath == null || cropRect == null) {
            StatManager.getInstance().getToastReporter().showToast(this, R.string.video_ex_image_error_cancel_crop);
            finish();
            return;
        }
        cropState.setRect(cropRect);
        // Every path of the worker task ends in showResultImage or onSegmentFailed, both of which
        // hide this dialog.
        showProgressView();
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Only the Uri path is used, so these must be file Uris.
                Bitmap maskBgBitmap = BitmapFactory.decodeFile(maskBgUri.getPath());
                if (maskBgBitmap == null) {
                    MLog.error("InputImageHandler", "decode mask background fail");
                    YYTaskExecutor.postToMainThread(() -> onSegmentFailed());
                    return;
                }
                // The size is stored before the show methods are posted, because updateLayoutSize
                // reads it on the main thread.
                cropState.imageWidth = maskBgBitmap.getWidth();
                cropState.imageHeight = maskBgBitmap.getHeight();
                if (maskUri != null) {
                    Bitmap maskBitmap = BitmapFactory.decodeFile(maskUri.getPath());
                    YYTaskExecutor.postToMainThread(() -> showMaskBitmaps(maskBgBitmap, maskBitmap));
                } else {
                    YYTaskExecutor.postToMainThread(() -> showBgBitmap(maskBgBitmap));
                }
                try {
                    // Glide's get() blocks until decoding finishes, which is why this runs on the
                    // worker thread; a failed load throws and lands in the catch below.
                    Bitmap bitmap = loadBitmap(inputUri, inputWidth, inputHeight);
                    VenusSegmenter.SegmentConfig config = new VenusSegmenter.SegmentConfig("background",
                            0, 0);
                    VenusSegmenter segment = VenusSegmenter.getInstance(getApplicationContext(), config);
                    Bitmap segmentMaskBitmap = segment.segmentBitmap(bitmap);
                    // If the segmenter gives nothing, a black 100x100 mask is used. Its red
                    // channel is 0 everywhere, so after scaling the cut-out comes out fully
                    // transparent.
                    if (segmentMaskBitmap == null) {
                        segmentMaskBitmap = BitmapUtils.createBitmap(Color.BLACK, 100, 100);
                    }
                    // blendMask reads the mask with the input's width as its row stride, so the
                    // two sizes must match. The mask is stretched without filtering to keep its
                    // edges hard.
                    if (bitmap.getWidth() != segmentMaskBitmap.getWidth() ||
                            bitmap.getHeight() != segmentMaskBitmap.getHeight()) {
                        segmentMaskBitmap = Bitmap.createScaledBitmap(segmentMaskBitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                    }
                    Bitmap blendBitmap = blendMask(bitmap, segmentMaskBitmap);
                    // The timestamp keeps each run's cached file name distinct.
                    String path = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.LOCALVIDEOEDIT).getAbsolutePath()
                            + System.currentTimeMillis() + ".png";
                    BitmapUtils.saveBitmap(path, blendBitmap, Bitmap.CompressFormat.PNG);
                    cropState.imageWidth = maskBgBitmap.getWidth();
                    cropState.imageHeight = maskBgBitmap.getHeight();
                    YYTaskExecutor.postToMainThread(() -> showResultImage(path));
                } catch (Exception e) {
                    MLog.error("InputImageHandler", "segment fail : " + e.getLocalizedMessage());
                    YYTaskExecutor.postToMainThread(() -> onSegmentFailed());
                }
            }

            private void showMaskBitmaps(Bitmap maskBgBitmap, Bitmap maskBitmap){
                maskBgImageView.setImageBitmap(maskBgBitmap);
                maskImageView.setImageBitmap(maskBitmap);
                updateLayoutSize();
            }
            private void showBgBitmap(Bitmap maskBgBitmap){
                maskBgImageView.setImageBitmap(maskBgBitmap);
                updateLayoutSize();
            }

            private void showResultImage(String path){
                myFaceImageView.setImageURI(Uri.fromFile(new File(path)));
                myFaceImageView.setDisplayScaleType(ImageView.ScaleType.FIT_CENTER);
                // Resetting after the new image is set makes the zoom state start from the fitted
                // image.
                myFaceImageView.reset();
                hideProgressView();
            }

            private void onSegmentFailed() {
                hideProgressView();
            }
        });
    }

    // Uses the red channel of the mask as the alpha of each pixel
    private Bitmap blendMask(Bitmap bitmap, Bitmap maskBitmap) {
        if (bitmap == null || maskBitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int totalPixels = width * height;
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[totalPixels];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] maskPixels = new int[totalPixels];
        maskBitmap.getPixels(maskPixels, 0, width, 0, 0, width, height);
        // Worked example: input pixel 0xFF336699 with a mask pixel whose red is 128 gives
        // argb(128, 0x33, 0x66, 0x99). The input's own alpha is dropped.
        for (int i = 0; i < totalPixels; i++) {
            int rgb = pixels[i];
            int red = Color.red(rgb);
            int green = Color.green(rgb);
            int blue = Color.blue(rgb);
            int maskRgb =  maskPixels[i];
            int alpha = Color.red(maskRgb);
            resultBitmap.setPixel(i % width, i / width, Color.argb(alpha, red, green, blue));
        }
        return resultBitmap;
    }

    /**
     * Fits the mask background into the screen minus a 45dp bottom menu. Example: image 1000x2000,
     * screen 1080x2340 at density 3. The menu is 135px, so maxHeight is 2205. The two ratios are
     * 1.08 and 1.1025, so mScale is 1.08 and the views become 1080x2160. The cut-out view takes
     * the full width but the same height.
     */
    private void updateLayoutSize() {
        int bottomMenuSize = (int) (45 * getResources().getDisplayMetrics().density);
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = getResources().getDisplayMetrics().heightPixels - bottomMenuSize;
        int widthOnView = cropState.imageWidth;
        int heightOnView = cropState.imageHeight;
        mScale = Math.min(maxWidth / (float) widthOnView, maxHeight / (float) heightOnView);
        int newWidth = (int) (mScale * widthOnView);
        int newHeight = (int) (mScale * heightOnView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) maskBgImageView.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        maskBgImageView.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) maskImageView.getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        maskImageView.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) myFaceImageView.getLayoutParams();
        layoutParams.width = maxWidth;
        layoutParams.height = newHeight;
        myFaceImageView.setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            showCancelConfirm();
        } else if (v.getId() == R.id.tv_h_mirror) {
            // postScale(-1, 1) mirrors around x = 0, and the translate by the view width moves the
            // image back into view. With a 1080px view, x = 100 maps to 980. The same matrix is
            // also passed to updateMatrix.
            Matrix matrix = new Matrix();
            matrix.set(myFaceImageView.getImageMatrix());
            matrix.postScale(-1, 1);
            matrix.postTranslate(myFaceImageView.getWidth(), 0);
            myFaceImageView.setImageMatrix(matrix);
            myFaceImageView.updateMatrix(matrix);
            myFaceImageView.invalidate();
        } else if (v.getId() == R.id.tv_ok) {
            // crop is in view pixels and rect in mask-background pixels. For rect
            // (100,200,600,700) and mScale 1.08, crop is (108,216,648,756) and the output is
            // 500x500. An empty rectangle shows a toast and keeps the activity open.
            Rect crop = cropState.getScaledRect(mScale);
            Rect rect = cropState.getRect();
            if (rect.width() <= 0 || rect.height() <= 0 || crop.width() <= 0 || crop.height() <= 0) {
                StatManager.getInstance().getToastReporter().showToast(getBaseContext(), R.string.video_ex_image_size_no_confirm);
                return;
            }
            myFaceImageView.cropImage(crop, rect.width(), rect.height(),
                    new CutoutZoomImageView.OnCropListener() {
                        @Override
                        public void onCropResult(@org.jetbrains.annotations.NotNull Bitmap bitmap) {
                            Intent intent = new Intent();
                            intent.putExtra("ext_key_output_path", outputPath);
                            // The input is returned as a path string, not as a Uri.
                            intent.putExtra("ext_key_input_uri", inputUri.getPath());
                            boolean result = saveBitmapToFile(bitmap, outputPath);
                            // The activity finishes either way; a failed save only changes the
                            // result code.
                            setResult(result ? RESULT_OK : RESULT_CANCELED, intent);
                            finish();
                        }
                    });
        }
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. The stream is closed in finally
     * even if compress throws. An IOException from opening, flushing or closing gives a toast and
     * false.
     */
    private boolean saveBitmapToFile(Bitmap bitmap, String path) {
        try {
            FileOutputStream opt = new FileOutputStream(path);
            boolean compressed;
            try {
                compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, opt);
                opt.flush();
            } finally {
                opt.close();
            }
            return compressed;
        } catch (IOException e) {
            e.printStackTrace();
            StatManager.getInstance().getToastReporter().showToastMessage(getBaseContext(), "噢~无法保存裁剪图片~~");
        }
        return false;
    }

    /**
     * Shared by the cancel button and the back key. "No" only closes the dialog; "OK" finishes
     * without setResult, which reports RESULT_CANCELED. Errors while showing the dialog are
     * swallowed.
     */
    private void showCancelConfirm() {
        try {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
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

    /**
     * Created once and reused; show is skipped if the dialog is already visible.
     */
    private void showProgressView() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.loading));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Worker results are posted to the main thread and can arrive after the activity has gone, so
     * dismissal is skipped then.
     */
    private void hideProgressView() {
        if (!LifeCycleHelper.isValidActivity(this)) {
            MLog.error("VEMaskBgImageCropperActivity", "hideProgressView isValidActivity");
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Uses the application context, so the request is not tied to this activity. Both caches are
     * bypassed, so every call decodes fresh at the requested size. It blocks the caller, so it
     * must not be called on the main thread.
     */
    private Bitmap loadBitmap(Uri uri, int targetWidth, int targetHeight) throws Exception {
        return Glide.with(BasicConfig.getInstance().getAppContext()).asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .load(uri)
                .submit(targetWidth, targetHeight)
                .get();
    }

    /**
     * Holds the crop rectangle and the mask-background size, both in that bitmap's pixels. The
     * worker thread writes the size and the main thread reads it.
     */
    private class CropState {
        int left = 0;
        int top = 0; // 业务图坐标系
        int right = 0;
        int bottom = 0; // 业务图坐标系
        int imageWidth = 0;
        int imageHeight = 0; // 业务图坐标系

        void setRect(Rect rect) {
            left = rect.left;
            top = rect.top;
            right = rect.right;
            bottom = rect.bottom;
        }

        /**
         * Each edge is truncated separately, so 0.5 at scale 1.08 gives 0, not 1.
         */
        Rect getScaledRect(float scale) {
            return new Rect((int) (left * scale), (int) (top * scale), (int) (right * scale), (int) (bottom * scale));
        }

        Rect getRect() {
            return new Rect(left, top, right, bottom);
        }
    }

    /**
     * Back goes through the same confirmation as the cancel button instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        showCancelConfirm();
    }
}
