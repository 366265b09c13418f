/*
 * Copies a picked image into the template's resource folder after optional face checks, scaling it
 * to the template size, masking it, running segmentation on the written file and copying EXIF data
 * beside it. copyImage starts a progress timer on the caller's thread and does all file work in
 * one task on YYTaskExecutor. Errors are posted to the callback on the main thread and only stop
 * the timer. On success, the finally block ramps progress up from its last value, and when that
 * ramp completes the component is passed to dispatch on the main thread. The progress field is
 * shared between the timer and the ramp.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.IFaceService;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.orangefilter.VenusSegmenter;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputVenusBean;
import com.template.edit.videoeditor.util.FileUtils;
import com.template.edit.videoeditor.util.ImageExifUtils;
import com.template.util.FileUtil;
import com.template.util.StringUtil;
import com.template.util.UrlStringUtils;
import com.template.util.bitmap.BitmapUtils;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import io.reactivex.disposables.Disposable;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;

/**
 * Chain step for image inputs; each execution runs one copy task and reports through the
 * EditCallback it is given.
 */
public class InputImageHandler extends ComponentChain {

    private Context context;
    /**
     * Base folder for resources; output, mask, sky and segment paths are all built from it.
     */
    private String inputResourcePath;
    /**
     * Written on the main thread by reportProgress and read on the worker thread by
     * finishProgress, hence volatile.
     */
    private volatile int progress = 0;

    @Override
    void doExecute(@NonNull EditComponent component, EditCallback callback) {
        // The component must be an InputImageComponent, otherwise this cast throws
        // ClassCastException.
        InputImageComponent inputImageComponent = (InputImageComponent) component;
        copyImage(inputImageComponent, callback);
    }

    public InputImageHandler(Context context, String inputResourcePath) {
        // Keeps the application context, which lives as long as the process, because it is used
        // later from the worker thread.
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    void copyImage(@NonNull final InputImageComponent component, final EditCallback callback) {
        // 准备数据
        InputBean imageBean = component.getInputBean();
        final Uri imageUri = component.getImageUri();
        // With no URI there is nothing to copy, so the component goes straight to dispatch, with
        // no timer started and no file written.
        if (imageUri == null) {
            dispatch(component, callback);
            return;
        }
        // The timer is stopped in the finally block below, which is always reached, including
        // after the early returns.
        Disposable disposable = startProgressTimer(callback);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                FileOutputStream fos = null;
                // Tells the finally block whether an error was already reported; if so it only
                // stops the timer instead of finishing progress and dispatching.
                boolean failed = false;
                try {
                    boolean faceResult = true;
                    String error = "";
                    if (imageBean.needFace || imageBean.needFullFace) {
                        //人脸检测
                        IFaceService iFaceService = Axis.Companion.getService(IFaceService.class);
                        // Both checks can run; if both fail, the full-face message assigned second
                        // is the one reported.
                        if (imageBean.needFace
                                &&iFaceService.hasFace(imageUri.getPath())
                                != IFaceService.FacePosture.RIGHT) {
                            error = context.getString(R.string.face_no_detect);
                            faceResult = false;
                        }
                        if (imageBean.needFullFace
                                && iFaceService.faceIsHighQuality(imageUri.getPath())
                                != IFaceService.FacePosture.RIGHT) {
                            error = context.getString(R.string.face_no_full_range);
                            faceResult = false;
                        }
                        if (!faceResult) {
                            // When passFlag is set, a failed face check is not reported. failed
                            // stays false, so the finally block still ramps progress and
                            // dispatches the component, with no file written.
                            if (passFlag) {
                                component.onImageRecovered();
                                return;
                            }
                            final String finalError = error;
                            failed = true;
                            YYTaskExecutor.postToMainThread(() -> reportFaceError(callback, component, finalError));
                            return;
                        }
                    }
                    // The output path comes from the resource folder and the bean's path. The mask
                    // path below is a plain string concatenation instead.
                    String resAbsolutePath = VideoEditOptions.getResAbsolutePath(inputResourcePath, imageBean.path);
                    File outputFile = new File(resAbsolutePath);
                    FileUtil.deleteFile(outputFile);
                    fos = new FileOutputStream(outputFile);

                    inputStream = context.getContentResolver().openInputStream(imageUri);

                    if (inputStream != null) {
                        // If decoding returns null, the size check throws and the outer catch
                        // reports a copy error.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // Scales to the exact template size without keeping the aspect ratio and
                        // without filtering. For example, a 1080x1920 photo for a 720x720 slot
                        // comes out 720x720.
                        if (bitmap.getWidth() != imageBean.width || bitmap.getHeight() != imageBean.height) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, imageBean.width, imageBean.height, false);
                        }
                        if (imageBean.mask != null && imageBean.mask.length() > 0) {
                            File maskFile = new File(inputResourcePath + imageBean.mask);
                            if (maskFile.exists() && maskFile.canRead()) {
                                FileInputStream maskStream = null;
                                try {
                                    maskStream = new FileInputStream(maskFile);
                                    Bitmap maskBitmap = BitmapFactory.decodeStream(maskStream);
                                    bitmap = maskBitmap(bitmap, maskBitmap);
                                } catch (Throwable e) {
                                    // Rethrowing lets this finally close the mask stream, and the
                                    // outer catch then reports the failure.
                                    throw e;
                                } finally {
                                    if (maskStream != null) {
                                        maskStream.close();
                                    }
                                }
                            }
                        }
                        // Only a bean path ending in ".png" keeps PNG; any other extension is
                        // written as JPEG at quality 98. PNG is lossless, so the quality value has
                        // no effect there.
                        if (".png".equals(imageBean.pathExtension())) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 98, fos);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 98, fos);
                        }
                        // Runs after compress, so the landmark data is computed from the file just
                        // written, not from the source URI.
                        if (imageBean.needFace){
                            replaceLandmarkFile(outputFile);
                        }

                        //抠图
                        for (InputVenusBean vBean : imageBean.getMultiVenusSegment()) {
                            // Each segmenter reads the written, scaled and masked file, so this
                            // loop must follow the compress above.
                            Bitmap segBitmap = VenusSegmenter.getInstance(context, vBean.venusConfig()).segmentFile(resAbsolutePath);
                            // A failed segmentation still produces a file: a plain white 100x100
                            // bitmap takes its place, and no sky offset is applied to it.
                            if (segBitmap == null) {
                                segBitmap = BitmapUtils.createBitmap(Color.WHITE, 100, 100);
                            } else if (!StringUtil.isEmpty(vBean.skyOfanim)) {
                                //天空抠图平移
                                String orgionSkyPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, vBean.skyOfanim);
                                VenusSegmenter.SkySegmenter.applyTranslateOffset(imageBean.height, segBitmap, orgionSkyPath);
                            }
                            FileOutputStream fileOutputStream = null;
                            try {
                                String saveFilePath = VideoEditOptions.getResAbsolutePath(inputResourcePath, vBean.venusSegment);
                                fileOutputStream = new FileOutputStream(saveFilePath);
                                segBitmap.compress(Bitmap.CompressFormat.PNG, 98, fileOutputStream);
                            } catch (Exception e) {
                                // A failed segment write is only logged and the loop goes on, so
                                // one bad segment does not fail the whole input.
                                MLog.error("InputImageHandler", "segment fail : " + e.getLocalizedMessage());
                            } finally {
                                FileUtil.safeClose(fileOutputStream);
                            }
                        }

                        // EXIF data comes from the component's current source path and is written
                        // as "<output name>.exif" next to the output. This is skipped when that
                        // source file is missing or has no readable EXIF.
                        File currentSrc = new File(component.getCurrentPath());
                        if (currentSrc.exists()) {
                            ImageExifUtils.ImageExif imageExif = ImageExifUtils.getInstance().readExif(currentSrc.getPath(), true);
                            if (imageExif != null) {
                                ImageExifUtils.getInstance().writeExifToFile(imageExif, component.getInputBean().path, outputFile.getParent(), outputFile.getName() + ".exif");
                            }
                        }
                    } else {
                        failed = true;
                        YYTaskExecutor.postToMainThread(() -> reportMissingImage(callback, component, imageUri));
                        return;
                    }
                } catch (Exception ex) {
                    // Any exception in the steps above, including I/O, decoding or an exception
                    // rethrown from the mask step, ends up here as a copy failure posted to the
                    // main thread.
                    failed = true;
                    YYTaskExecutor.postToMainThread(() -> reportCopyError(callback, component, ex));
                    ex.getLocalizedMessage();
                } finally {
                    FileUtil.safeClose(inputStream);
                    FileUtil.safeClose(fos);
                    // Completion dispatches the component on the main thread. After an error has
                    // been reported above, the timer is only stopped.
                    if (failed) {
                        disposable.dispose();
                    } else {
                        // The ramp's completion, not each value, triggers dispatch. Its values and
                        // errors are ignored here, and the progress callbacks come from doOnNext
                        // in finishProgress.
                        finishProgress(disposable, callback)
                                .subscribe(value -> ignoreValue(value), value -> ignoreError(value), () -> deliverOnMainThread(component, callback));
                    }
                }
            }

            private void reportFaceError(EditCallback callback, InputImageComponent component, String error) {
                callback.onError(component, new VideoEditException(error, ""));
            }

            private void reportMissingImage(EditCallback callback, InputImageComponent component, Uri imageUri) {
                callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_image_failed),
                        "Copy Image failed from " + imageUri + ", InputStream is null"));
            }

            private void reportCopyError(EditCallback callback, InputImageComponent component, Exception ex) {
                callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_image_fail), ex));
            }

            // Completion is already observed on the main thread; this posts finishInput once more
            // through YYTaskExecutor.
            private void deliverOnMainThread(InputImageComponent component, EditCallback callback) throws Exception {
                YYTaskExecutor.postToMainThread(() -> finishInput(component, callback));
            }

            private void finishInput(InputImageComponent component, EditCallback callback) {
                dispatch(component, callback);
            }

            private void ignoreError(Object value) throws Exception {
            }

            private void ignoreValue(Object value) throws Exception {
            }
        });
    }

    private Disposable startProgressTimer(EditCallback callback) {
        // Emits one tick every 150 ms, starting at 0, and caps the value at 90. The 20th tick,
        // about 3 s in, reports 19, and from about 13.6 s on it stays at 90 until the timer is
        // disposed.
        return io.reactivex.Observable.interval(150, java.util.concurrent.TimeUnit.MILLISECONDS)
                .map(tick -> tick < 90 ? tick : 90)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(value -> reportProgress(callback, value));
    }

    /**
     * Stores the value so finishProgress can continue the ramp from where the timer stopped.
     */
    private void reportProgress(EditCallback callback, Long value) throws Exception {
        progress = value.intValue();
        callback.onProgress(value.intValue());
    }

    /**
     * Disposes the timer first so no further tick can change progress after it is read.
     */
    private io.reactivex.Observable finishProgress(Disposable disposable, EditCallback callback) {
        disposable.dispose();
        int progress = this.progress;
        // Counts from the last value in steps 10 ms apart, starting at once. From 40 it emits 40
        // through 99, 60 values over about 0.6 s, and then completes. The last value is start +
        // count - 1, so 100 itself is never emitted.
        return io.reactivex.Observable.intervalRange(progress, 100 - progress, 0, 10, java.util.concurrent.TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(value -> notifyProgress(callback, value));
    }

    private void notifyProgress(EditCallback callback, Long value) throws Exception {
        callback.onProgress(value.intValue());
    }

    /**
     * Returns null if either bitmap is null. Otherwise it returns a new ARGB_8888 copy the size of
     * the image, with the mask drawn at the origin without scaling.
     */
    private Bitmap maskBitmap(Bitmap bitmap, Bitmap mask) {
        if (bitmap!=null && mask!=null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // DST_OUT keeps the image only where the mask is transparent. Opaque mask pixels erase
            // the image and partly transparent ones fade it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(mask,0,0, paint);
            return output;
        }else {
            return null;
        }
    }

    /**
     * Swallows any exception with a log line, so a landmark failure never fails the image copy.
     */
    private void replaceLandmarkFile(File memoryFile){
        if (memoryFile != null && memoryFile.exists()){
            try {
                File landFile = landmarkFileFor(memoryFile);
                IFaceService iFaceService = Axis.Companion.getService(IFaceService.class);
                String faceDatas = iFaceService.landmarkJson(memoryFile.getAbsolutePath());
                // Landmark data is only rewritten when a landmark file already exists beside the
                // output; none is created otherwise. The text is encoded with the platform default
                // charset.
                if (landFile!= null && landFile.exists()){
                    FileUtils.deleteFile(landFile);
                    FileUtil.writeBytesToFile(landFile, faceDatas.getBytes(), false, true);
                }
            } catch (Exception e) {
                KLog.e("InputImageHandler", "replacelandmarkFile failed");
            }
        }
    }

    private File landmarkFileFor(File moveFile){
        if (moveFile != null && moveFile.exists()){
            // The file sits in the same folder as the image, named by
            // UrlStringUtils.getNameFromUrl of the image path with ".landmark" added.
            String landmarkPath = moveFile.getParentFile().getAbsolutePath() + File.separator + UrlStringUtils.getNameFromUrl(moveFile.getAbsolutePath()) + ".landmark";
            return new File(landmarkPath);
        }
        return null;
    }

}
