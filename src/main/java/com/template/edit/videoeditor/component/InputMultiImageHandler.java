/*
 * Runs as one step of an edit component chain for a multi-image input: it writes each picked image
 * over the matching template image slot, then passes the component on with dispatch. The
 * constructor collects the .ofeffect configs found under the resource folder. processImages does
 * the copying on a background executor, scaling each image and optionally rewriting face
 * landmarks, segment masks and exif data. When a slot's extension changes, it renames the slot and
 * rewrites quoted references to it in those configs. A timer reports progress up to 90 while the
 * work runs, then a fast ramp reaches 99 before dispatch on the main thread.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.input.ImageAutoScaleUtil;
import com.template.edit.videoeditor.media.IFaceService;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.orangefilter.VenusSegmenter;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.pojo.InputVenusBean;
import com.template.edit.videoeditor.util.FileUtils;
import com.template.edit.videoeditor.util.ImageExifUtils;
import com.template.util.FileUtil;
import com.template.util.StringUtil;
import com.template.util.UrlStringUtils;
import com.template.util.bitmap.BitmapUtils;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 批量选图 图片变换
 */
public class InputMultiImageHandler extends ComponentChain {

    private static String TAG = "InputMultiImageHandler";
    private Context context;

    @Override
    void doExecute(@NonNull EditComponent component, EditCallback callback) {
        processImages((InputMultiImageComponent) component, callback);
    }


    /**
     * Root folder of the template resources; slot paths are resolved against it with
     * VideoEditOptions.getResAbsolutePath.
     */
    private String inputResourcePath;

    /**
     * Absolute paths of the .ofeffect configs found at construction; each one is rewritten after
     * the images are copied.
     */
    private List<String> pendingPaths = new ArrayList<>();

    /**
     * Last value the timer reported, written on the main thread and used as the starting point of
     * the final ramp.
     */
    private int progress = 0;


    public InputMultiImageHandler(Context context, String inputResourcePath) {
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;

        // A failed scan, such as a path that is not a directory so listFiles gives null, is only
        // logged and leaves pendingPaths holding whatever was found before it.
        try {
            File directory = new File(inputResourcePath);
            collectOfeffectFiles(directory, pendingPaths);
        } catch (Exception e) {
            MLog.error(TAG, "initMultiConfig fail", e);
        }
    }

    private void collectOfeffectFiles(File directory, List<String> pendingPaths) {
        File[] files = directory.listFiles();
        //遍历
        for (File file : files) {
            if (file.isDirectory()) {
                collectOfeffectFiles(file, pendingPaths);
            } else {
                String fileName = file.getName();
                String pathFile = getExtension(fileName);
                // getExtension keeps the dot, so "fx.ofeffect" matches, while a file named just
                // ".ofeffect" gives null and is skipped.
                if (!StringUtil.isEmpty(pathFile) && ".ofeffect".equals(pathFile)) {
                    pendingPaths.add(file.getAbsolutePath());
                }
            }
        }
    }

    void processImages(@NonNull InputMultiImageComponent component, EditCallback callback) {
        InputBean inputBean = component.getInputBean();
        final List<UriResource> resourceList = component.getResourceList();
        // Without picked resources nothing is copied and the chain moves on at once.
        if (resourceList == null) {
            dispatch(component, callback);
        } else {
            final long startTime = System.currentTimeMillis();
            final Disposable timer = startProgressTimer(callback);
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<String> oldReplaceList = new ArrayList<>();
                        List<String> replaceList = new ArrayList<>();
                        for (int i = 0; i < inputBean.multiPath.size(); i++) {
                            // Only the first min(slots, picks) slots are filled: with 5 slots and
                            // 3 pictures, slots 3 and 4 keep their template images.
                            if (i < resourceList.size()) {
                                InputMultiBean inputMultiBean = inputBean.getMultiPath().get(i);
                                UriResource uriResource = resourceList.get(i % resourceList.size());
                                Uri uri = uriResource.getUri();
                                File destFile = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, inputMultiBean.path));

                                // The exif sidecar path is taken from the slot path before any
                                // extension change below.
                                File exifFile = new File(destFile.getPath() + ".exif");

                                String resultPath = null;
                                // A source path with no extension skips the slot entirely and
                                // leaves the template file in place.
                                String extension = getExtension(uri.getPath());
                                if (extension != null) {
                                    FileUtil.deleteFile(destFile);
                                    String oldExt = getExtension(inputMultiBean.path);
                                    if (!extension.equals(oldExt)) {
                                        oldReplaceList.add(inputMultiBean.path);
                                        // Example: slot "img/a.jpg" with a picked ".png" becomes
                                        // "img/a.png"; with no old extension the new one is
                                        // appended, so "img/a" becomes "img/a.png". The old and
                                        // new paths are stored at the same index so the config
                                        // rewrite can pair them.
                                        resultPath = oldExt == null ? inputMultiBean.path + extension : inputMultiBean.path.replace(oldExt, extension);
                                        destFile = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, resultPath));
                                        inputMultiBean.path = resultPath;
                                        replaceList.add(inputMultiBean.path);
                                    }
                                    int width = 0, height = 0;
                                    // Width and height stay 0 unless the slot asks for auto
                                    // scaling to its own size.
                                    if (inputMultiBean.autoScaleFit) {
                                        width = inputMultiBean.width;
                                        height = inputMultiBean.height;
                                    }
                                    ImageAutoScaleUtil.FILL_MODE fillMode = ImageAutoScaleUtil.Companion.modeWithScaleType(inputMultiBean.autoScaleType);
                                    boolean hasVenus = false;
                                    if (inputMultiBean.multiVenusSegment.size() > 0) {
                                        hasVenus = true;
                                        // When the slot has segment masks, a blurred fill is
                                        // swapped for fit-center.
                                        if (fillMode == ImageAutoScaleUtil.FILL_MODE.FILL_BLUR) {
                                            fillMode = ImageAutoScaleUtil.FILL_MODE.FIT_CENTER;
                                        }
                                    }
                                    try {
                                        ImageAutoScaleUtil.Companion.scaleImage(uri, destFile.getAbsolutePath(), width, height, fillMode);
                                    } catch (Exception e) {
                                        // A failed scale stops the timer, reports the error and
                                        // ends the task without dispatching, so later slots and
                                        // the config rewrite are skipped.
                                        timer.dispose();
                                        callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_image_fail) + "(1)", e));
                                        return;
                                    }
                                    if (inputMultiBean.needFace) {
                                        // Landmarks are computed on the scaled copy, not on the
                                        // source picture.
                                        writeLandmarkFile(destFile);
                                    }
                                    if (hasVenus) {
                                        for (int j = 0; j < inputMultiBean.multiVenusSegment.size(); j++) {
                                            InputVenusBean venusBean = inputMultiBean.multiVenusSegment.get(j);
                                            Bitmap temp = VenusSegmenter.getInstance(context, venusBean.venusConfig()).segmentFile(destFile.getPath());
                                            // When segmentation returns nothing, a new 100×100
                                            // bitmap is written instead, so the mask file is still
                                            // replaced.
                                            if (temp == null) {
                                                //抠图出错
                                                temp = BitmapUtils.createBitmap(-1, 100, 100);
                                            } else {
                                                if (!StringUtil.isEmpty(venusBean.skyOfanim)) {
                                                    String skyPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, venusBean.skyOfanim);
                                                    // Sky masks get an offset based on the slot height
                                                    // and the sky animation file.
                                                    VenusSegmenter.SkySegmenter.applyTranslateOffset(inputMultiBean.height, temp, skyPath);
                                                }
                                            }
                                            FileOutputStream os = null;
                                            try {
                                                String venusSegment = VideoEditOptions.getResAbsolutePath(inputResourcePath, venusBean.venusSegment);
                                                os = new FileOutputStream(venusSegment);
                                                temp.compress(Bitmap.CompressFormat.PNG, 98, os);
                                            } catch (Exception e) {
                                                // A failed mask write is only logged, and the loop
                                                // goes on with the next segment.
                                                MLog.error("InputImageHandler", "segment fail : " + e.getLocalizedMessage());
                                            } finally {
                                                FileUtil.safeClose(os);
                                            }
                                        }
                                    }

                                    // Exif is rewritten only when the template already has a
                                    // sidecar for this slot. It is read from the picked file when
                                    // that path exists locally; otherwise null is passed to
                                    // writeExifToFile.
                                    if (exifFile.exists()) {
                                        ImageExifUtils.ImageExif exif = null;
                                        UriResource selectedResource = component.getSelectedResources().get(i);
                                        File tempFile = new File(selectedResource.getUri().getPath());
                                        if (tempFile.exists()) {
                                            exif = ImageExifUtils.getInstance().readExif(tempFile.getPath(), true);
                                        }
                                        ImageExifUtils.getInstance().writeExifToFile(exif, inputMultiBean.path, destFile.getParent(), destFile.getName() + ".exif");
                                    }
                                }
                            }
                        }
                        // Configs are rewritten only after all slots are done, using the paired
                        // lists built above.
                        for (String s : pendingPaths) {
                            replaceImageNames(s, oldReplaceList, replaceList);
                        }
                        // The ramp stops the timer first. Only its completion matters, and
                        // dispatch is posted to the main thread.
                        createFinishProgress(timer, callback)
                                .subscribe(o -> {
                                }, o -> {
                                }, () -> {
                                    YYTaskExecutor.postToMainThread(() -> {
                                        dispatch(component, callback);
                                        Log.d("devtag", "end");
                                    });
                                });
                    } catch (Throwable t) {
                        // Any other failure stops the timer and reports an error, then the
                        // original throwable is rethrown out of the worker task.
                        timer.dispose();
                        callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_image_fail), new Exception(t)));
                        throw rethrow(t);
                    }
                }

                // 原样抛出异常,不做包装
                @SuppressWarnings("unchecked")
                private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                    // Erasure makes this cast unchecked, so a checked throwable leaves run()
                    // unwrapped even though Runnable.run declares none.
                    throw (T) thrown;
                }
            });

        }

    }

    private Disposable startProgressTimer(EditCallback callback) {
        // Ticks 0, 1, 2… every 150 ms and is held at 90 from the 90th tick (about 13.5 s) on; each
        // tick is delivered on the main thread.
        return io.reactivex.Observable.interval(150L, TimeUnit.MILLISECONDS)
                .map(progress -> progress < 90 ? progress : 90L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    progress = o.intValue();
                    callback.onProgress(o.intValue());
                });
    }

    private io.reactivex.Observable createFinishProgress(Disposable timer, EditCallback callback) {
        timer.dispose();
        // Emits from the last progress value up to 99, one step every 10 ms. Starting from 40 that
        // is 60 values, 40 through 99, in about 0.6 s, and then it completes.
        return io.reactivex.Observable.intervalRange(progress, 100 - progress, 0L, 10L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(o -> callback.onProgress(o.intValue()));
    }

    //替换配置文件中的图片信息
    private void replaceImageNames(String configFile, List<String> rawList, List<String> replaceList) {
        BufferedReader bufferedReader = null;
        FileWriter fileWriter = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile)));
            StringBuilder stringBuffer = new StringBuilder();

            String exportLine;
            // Lines are appended without separators, so the file is written back as a single line.
            while ((exportLine = bufferedReader.readLine()) != null) {
                stringBuffer.append(exportLine);
            }
            bufferedReader.close();
            String result = stringBuffer.toString();
            for (int i = 0; i < rawList.size(); i++) {
                String rawPath = rawList.get(i);
                String resultPath = replaceList.get(i);
                // Leading slashes are dropped so matching uses the relative form: "/img/a.jpg" to
                // "/img/a.png" replaces the quoted text "img/a.jpg" with "img/a.png".
                if (rawPath.startsWith("/")) {
                    rawPath = removePrefix(rawPath, "/");
                }
                if (resultPath.startsWith("/")) {
                    resultPath = removePrefix(resultPath, "/");
                }
                result = result.replace("\"" + rawPath + "\"", "\"" + resultPath + "\"");

                // Then bare quoted file names are replaced as well, so "a.jpg" becomes "a.png"
                // wherever it appears as a whole string value.
                String rawName = getFileName(rawList.get(i));
                String resultName = getFileName(replaceList.get(i));
                result = result.replace("\"" + rawName + "\"", "\"" + resultName + "\"");
            }
            // The file is overwritten in full, and any error on the way is only logged.
            fileWriter = new FileWriter(configFile, false);
            fileWriter.write(result);
            fileWriter.close();
        } catch (Exception e) {
            MLog.error(TAG, "replaceImageName fail", e);
        } finally {
            FileUtil.safeClose(bufferedReader);
            FileUtil.safeClose(fileWriter);
        }
    }

    public String getFileName(String filePath) {
        // A slash at index 0 does not count, so "/a.jpg" is returned whole, while "img/a.jpg"
        // gives "a.jpg".
        if (filePath.lastIndexOf("/") > 0) {
            return filePath.substring(filePath.lastIndexOf("/") + 1);
        }
        return filePath;
    }

    public String removePrefix(String path, String prefix) {
        if (path.startsWith(prefix)) {
            return path.substring(prefix.length());
        }
        return path;
    }

    public static String getExtension(String path) {
        int index = path.lastIndexOf(".");
        // Only a dot inside the file name counts, after its first character, so a leading-dot
        // name such as ".ofeffect" has no extension. Results include the dot, as in "x.png" → ".png".
        if (index > path.lastIndexOf('/') + 1) {
            return path.substring(index);
        }
        return null;
    }

    private void writeLandmarkFile(File destFile) {
        // Skipped when the scaled copy was not written.
        if (destFile == null || !destFile.exists()) {
            return;
        }
        try {
            File landmarkFile = getLandmarkFile(destFile);
            IFaceService service = tv.athena.core.axis.Axis.Companion.getService(IFaceService.class);
            String landmarkJson = service.landmarkJson(destFile.getAbsolutePath());
            // The landmark JSON only replaces an existing .landmark file beside the image; none is
            // created when it is absent.
            if (landmarkFile != null && landmarkFile.exists()) {
                FileUtils.deleteFile(landmarkFile);
                FileUtil.writeBytesToFile(landmarkFile, landmarkJson.getBytes(), false, true);
            }
        } catch (Exception e) {
            tv.athena.klog.api.KLog.e("InputImageHandler", "replacelandmarkFile failed");
        }


    }

    private File getLandmarkFile(File destFile) {
        if (destFile != null && destFile.exists()) {
            // Null for a missing image; otherwise the .landmark name is built inside the image's
            // folder.
            String path = destFile.getParentFile().getAbsolutePath() + File.separator +
                    UrlStringUtils.getNameFromUrl(destFile.getAbsolutePath()) + ".landmark";
            return new File(path);
        }
        return null;
    }
}
