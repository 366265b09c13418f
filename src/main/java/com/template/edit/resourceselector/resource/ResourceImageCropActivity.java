/*
 * Shows the image at an input Uri in a CropImageView, lets the user adjust the crop frame, and
 * writes the result to the file path of an output Uri. startCrop and startCropWithLoadingDialog
 * pass both Uris and an optional CropOption as intent extras. onCreate reads them and sets up the
 * view. The done button runs performCrop, which takes the cropped bitmap on the UI thread and
 * hands it to a CropTask. That task scales, compresses and writes the bitmap in the background,
 * then calls back to hide the wait dialog and either finish with RESULT_OK or show a toast. Which
 * wait dialog appears depends on the static useLoadingDialog flag, which all instances share.
 */
package com.template.edit.resourceselector.resource;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.template.edit.R;
import com.template.edit.videoeditor.dialog.VeLoadingDialog;
import com.template.util.bitmap.BitmapUtils;
import com.template.util.toast.ToastUtil;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;
import java.io.Serializable;

public class ResourceImageCropActivity extends AppCompatActivity{

    private CropImageView cropImageView;
    private CropTask cropTask;
    private ProgressDialog progressDialog;
    private VeLoadingDialog loadingDialog;
    /**
     * Static, so it outlives any one screen. Only startCropWithLoadingDialog writes it, so a
     * launch through startCrop uses whatever value was set last.
     */
    private static boolean useLoadingDialog;

    private Uri inputUri, outputUri;
    private CropOption cropOption;

    /**
     * The extra keys must match the ones read in onCreate; the OPTION extra may be null.
     */
    public static void startCrop(@NonNull Fragment fragment, @NonNull Uri inputUri, @NonNull Uri outputUri, CropOption cropOption, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ResourceImageCropActivity.class);
        intent.putExtra("INPUT_URI", inputUri);
        intent.putExtra("OUTPUT_URI", outputUri);
        intent.putExtra("OPTION", cropOption);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪时显示loading，原裁剪方法显示进度条
     */
    public static void startCropWithLoadingDialog(@NonNull Fragment fragment, @NonNull Uri inputUri, @NonNull Uri outputUri, CropOption cropOption, int requestCode, boolean useLoadingDialog) {
        Intent intent = new Intent(fragment.getContext(), ResourceImageCropActivity.class);
        intent.putExtra("INPUT_URI", inputUri);
        intent.putExtra("OUTPUT_URI", outputUri);
        intent.putExtra("OPTION", cropOption);
        fragment.startActivityForResult(intent, requestCode);
        // Written after the launch request; it is read only when performCrop and its callback run.
        ResourceImageCropActivity.useLoadingDialog = useLoadingDialog;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rs_activity_crop_image);

        inputUri = getIntent().getParcelableExtra("INPUT_URI");
        outputUri = getIntent().getParcelableExtra("OUTPUT_URI");
        // A missing OPTION extra gives null, and the code below checks cropOption for null before
        // each use.
        cropOption = (CropOption) getIntent().getSerializableExtra("OPTION");
        initCropView();

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performCrop();
            }
        });
    }

    /**
     * With no CropOption the view keeps its default free frame, and the size lookup and crop-rect
     * setup are skipped.
     */
    private void initCropView() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setImageUriAsync(inputUri);
        cropImageView.setShowProgressBar(true);
        if(cropOption == null) {
            return;
        }
        // The aspect is fixed only when both values are positive, so the -1 defaults leave the
        // frame free.
        if (cropOption.aspectX > 0 && cropOption.aspectY > 0) {
            cropImageView.setAspectRatio(cropOption.aspectX, cropOption.aspectY);
        }
        // A null result is treated as an unreadable image: the screen shows a toast and closes
        // before setting any crop rect.
        BitmapFactory.Options bitmapOptions = BitmapUtils.bitmapOptions(inputUri);
        if(bitmapOptions == null) {
            ToastUtil.showToast(R.string.clip_image_fail_retry);
            finish();
            return;
        }
        // The frame starts at the whole image; for example, a 1080x1920 image gives Rect(0, 0,
        // 1080, 1920).
        cropImageView.setCropRect(new Rect(0, 0, bitmapOptions.outWidth, bitmapOptions.outHeight));
    }

    private void performCrop() {
        Bitmap croppedBitmap = null;
        // An exact output size is requested only when both values are positive; for example,
        // outputX = 500 and outputY = 500 gives getCroppedImage(500, 500).
        if (cropOption != null && cropOption.outputX > 0 && cropOption.outputY > 0) {
            croppedBitmap = cropImageView.getCroppedImage(cropOption.outputX, cropOption.outputY);
        } else {
            croppedBitmap = cropImageView.getCroppedImage();
        }
        // If no bitmap can be produced, the screen closes without setting RESULT_OK, so the caller
        // sees a cancelled result.
        if (croppedBitmap == null) {
            ToastUtil.showToast(R.string.clip_image_fail_retry);
            finish();
            return;
        }
        // cancel(false) lets a save that is already running finish, but AsyncTask then skips
        // onPostExecute, so only the newest task's callback fires.
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel(false);
        }
        cropTask = new CropTask(croppedBitmap, cropOption, outputUri, new CropTask.ResultCallback() {
            @Override
            public void onResult(Exception ex) {
                if(useLoadingDialog) {
                    hideLoadingDialog();
                }else {
                    hideProgressDialog();
                }
                if (ex == null) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // On failure the screen stays open so the user can press done again.
                    Toast.makeText(ResourceImageCropActivity.this, getString(R.string.clip_image_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The dialog is shown before execute, so it is already up when the callback tries to hide
        // it.
        if(useLoadingDialog) {
            showLoadingDialog();
        }else {
            showProgressDialog();
        }
        cropTask.execute();
    }


    /**
     * The dialog is created once and reused, and it is shown only if it is not already showing.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.clip_please_wait));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        // A finishing activity cannot show a dialog, so the call returns early.
        if(this.isFinishing()) return;
        if(loadingDialog == null) {
            loadingDialog = new VeLoadingDialog();
        }
        loadingDialog.show(this,"img crop loading progress");
    }

    private void hideLoadingDialog() {
        // Hides only when a dialog exists and getShowsDialog reports true.
        if (loadingDialog != null && loadingDialog.getShowsDialog()) {
            loadingDialog.hide();
        }
    }

    /**
     * Cancelling the pending task keeps its callback from calling setResult or finish on a
     * destroyed screen; only the progress dialog is dismissed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel(false);
        }
    }

    /**
     * Serializable so it can travel as an intent extra. A value of -1 means "not set" because
     * every check here requires a value above 0.
     */
    public static class CropOption implements Serializable {

        public static final int OUTPUT_FORMAT_PNG = 1;
        public static final int OUTPUT_FORMAT_JPG = 2;
        public static final int OUTPUT_FORMAT_WEBP = 3;
        /**
         * saveBitmap maps only JPG and WEBP; this value and any other unknown format are written
         * as PNG.
         */
        public static final int OUTPUT_FORMAT_MP4 = 4;

        public int aspectX = -1;
        public int aspectY = -1;
        public int outputX = -1;
        public int outputY = -1;
        public int outputFormat = OUTPUT_FORMAT_PNG;
    }


    private static class CropTask extends AsyncTask<Void, Void, Exception> {

        Bitmap bitmap;
        CropOption cropOption;
        Uri outputUri;
        ResultCallback callback;

        CropTask(Bitmap bitmap, CropOption cropOption, Uri outputUri, ResultCallback callback) {
            this.bitmap = bitmap;
            this.cropOption = cropOption;
            this.callback = callback;
            this.outputUri = outputUri;
        }

        /**
         * Runs on a worker thread. The method returns the exception instead of throwing it, so
         * onPostExecute receives it on the main thread.
         */
        @Override
        protected Exception doInBackground(Void... params) {
            return saveBitmap(params);
        }

        protected Exception saveBitmap(Void... params) {
            try {
                System.currentTimeMillis();
                if (cropOption!=null&&cropOption.outputX > 0 && cropOption.outputY > 0) {
                    // The bitmap is rescaled to the exact output size with filtering off.
                    bitmap = Bitmap.createScaledBitmap(bitmap, cropOption.outputX, cropOption.outputY, false);
                }
                Bitmap.CompressFormat outFormat = Bitmap.CompressFormat.PNG;
                if (cropOption != null) {
                    if (cropOption.outputFormat == CropOption.OUTPUT_FORMAT_JPG) {
                        outFormat = Bitmap.CompressFormat.JPEG;
                    } else if (cropOption.outputFormat == CropOption.OUTPUT_FORMAT_WEBP) {
                        outFormat = Bitmap.CompressFormat.WEBP;
                    }
                }
                // The Uri's path is opened as a file path, so the output Uri must name a writable
                // file location.
                FileOutputStream outputStream = new FileOutputStream(outputUri.getPath());
                try {
                    // Quality 100; the PNG format ignores the quality setting.
                    bitmap.compress(outFormat, 100, outputStream);
                    outputStream.flush();
                } finally {
                    // Runs in finally, so the stream is closed even when compress or flush throws.
                    outputStream.close();
                }
                // Null tells the callback that the save succeeded.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a bad path or a null Uri, is handed to the callback
                // instead of ending the task.
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception ex) {
            notifyResult(ex);
        }

        protected void notifyResult(Exception ex) {
            // A null callback turns the result into a no-op.
            if (callback != null) {
                callback.onResult(ex);
            }
        }

        interface ResultCallback {
            void onResult(Exception ex);
        }
    }
}
