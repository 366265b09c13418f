/*
 * Prepares the user's picked media as template clips: each input is copied, transcoded, or turned
 * from an image into a video, then cropped to the template's width and height and written as
 * 0.mp4, 1.mp4 and so on under the template's multi directory. runImport chooses the route. With a
 * readable segment file, SmartClipVideoTask cuts the picks and each returned clip is processed on
 * an io thread; otherwise copyFallbackClips processes the picks on a background thread.
 * processClip records each clip's path and normalized crop rect in the shared transitionBean.
 * finishProcessing then builds transitions, writes the bean into uiinfo.conf and calls dispatch on
 * the main thread. The shared hasError flag, reset per run, stops that last step on the success
 * paths once a clip fails.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.bean.VideoTransitionBean;
import com.template.edit.videoeditor.bean.VideoUIInfoConfig;
import com.template.edit.videoeditor.cropper.ClipVideoConfig;
import com.template.edit.videoeditor.cropper.ClipVideoInfo;
import com.template.edit.videoeditor.cropper.SmartClipVideoTask;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.StatManager;
import com.template.edit.videoeditor.util.ExportConfig;
import com.template.edit.videoeditor.util.FileUtils;
import com.template.edit.videoeditor.util.MediaTranscodeHelper;
import com.template.edit.videoeditor.util.VideoUtils;
import com.template.util.FileUtil;
import com.template.util.StringUtil;
import com.template.util.log.MLog;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.config.ImageClip;
import com.zalsaza.api.process.ImageToVideoBuilder;
import com.zalsaza.api.transcode.MediaInfo;
import com.zalsaza.api.transcode.MediaProbe;
import com.zalsaza.api.transcode.TranscodeListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理输入视频：
 * 1、mp4不统一编码的进行统一编码
 * 2、非mp4进行转码
 * 3、按照布局的尺寸，对视频进行 crop
 * 4、编辑转场效果
 */

public class InputSmartVideoHandler extends ComponentChain {

    private static final String TAG = "InputSmartVideoHandler";

    /**
     * Main-thread handler used to post the final dispatch and the image-to-video error and copy
     * callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Accumulates the clips' file paths, crop rects and transitions for one run; cleared at the
     * start of runImport and serialized into uiinfo.conf by saveTransitions.
     */
    private VideoTransitionBean transitionBean = new VideoTransitionBean();
    private long timestamp = 0;
    /**
     * Set by any failing step; on the success paths it keeps finishProcessing from running, so the
     * chain is not resumed after an error has been reported.
     */
    private boolean hasError = false;
    private Context context;
    private String inputResourcePath;


    /**
     * inputResourcePath is the template resource root against which relative paths such as
     * multiDir and segmentRelativePath are resolved.
     */
    public InputSmartVideoHandler(Context context, String inputResourcePath) {
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    @Override
    void doExecute(@NonNull EditComponent component, EditCallback callback) {
        runImport((EditTaskContext)component, callback);
    }

    /****
     * 处理文件的copy和转码
     */
    void runImport(@NonNull EditTaskContext taskContext, EditCallback callback) {

        InputBean inputBean = taskContext.getInputBean();
        List<UriResource> sortedUris = taskContext.getSelectedResources();
        // The root and multiDir are joined with no separator, so the root is expected to end with
        // one; the directory is emptied and recreated so clips from an earlier run never remain.
        String destDir = inputResourcePath + inputBean.multiDir;
        resetDirectory(destDir);

        transitionBean.clear();
        // With no picked resources the chain moves on at once, after the output directory and the
        // bean have already been reset.
        if (sortedUris == null) {
            dispatch(taskContext, callback);
            return;
        }

        hasError = false;

        timestamp = System.currentTimeMillis();
        MLog.w(TAG, "Start Processing");
        String smartClipPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, inputBean.segmentRelativePath);
        // Without a readable segment file the picked files are used whole, one clip per file, on a
        // background thread.
        JSONObject jsonObject = FileUtil.checkIfFileExists(smartClipPath) ? readJsonObject(smartClipPath) : null;
        if (jsonObject == null) {
            YYTaskExecutor.execute(() -> copyFallbackClips(inputBean, sortedUris, taskContext, callback));
            return;
        }
        SmartClipVideoTask smartClipVideoTask = new SmartClipVideoTask(context);
        ArrayList<String> videoList = new ArrayList<>();
        // Only the URI path is passed on, so each resource must be a file path that the clip task
        // can open.
        for (UriResource uriResource : sortedUris) {
            videoList.add(uriResource.getUri().getPath());
        }
        JSONArray segments = jsonObject.optJSONArray("segments");
        ArrayList<Long> timeList = new ArrayList<>();
        // Segment times arrive in seconds and are truncated to milliseconds, e.g. 2.75 becomes
        // 2750.
        for (int i = 0; i < segments.length(); i++) {
            double time = segments.optDouble(i);
            timeList.add((long) (time * 1000));
        }
        ClipVideoConfig clipVideoConfig = new ClipVideoConfig.ClipVideoBuilder()
                .videoPaths(videoList)
                .segmentTimes(timeList)
                .cropEnabled(true)
                .transcodeEnabled(true)
                .build();
        MLog.w(TAG, "Before clip");
        // Results are observed on an io thread because processClip blocks on transcoder and
        // main-thread latches.
        smartClipVideoTask.startClip(clipVideoConfig, inputBean, inputResourcePath)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(clipVideoInfoList -> {
                    for (ClipVideoInfo clipVideoInfo : clipVideoInfoList) {
                        MLog.w(TAG, "get clip info index " + clipVideoInfo.getIndex());
                        // Clip indices from the task are shifted down by one, so index 1 is
                        // written as 0.mp4 and gets the first crop rect.
                        processClip(taskContext, callback, clipVideoInfo.getIndex() - 1, clipVideoInfo.getClipPath());
                    }
                    MLog.w(TAG, "finish clip");
                    // A failed clip has already reported its error, so the chain is not resumed.
                    if (hasError) {
                        return;
                    }
                    finishProcessing(taskContext, callback);
                }, throwable -> {
                    // On failure the toast is shown on the main thread, but finishProcessing still
                    // runs, so the chain resumes with whatever clips were processed before the
                    // error.
                    hasError = true;
                    YYTaskExecutor.postToMainThread(() -> {
                        MLog.error(TAG, "error " + throwable);
                        StatManager.getInstance().getToastReporter().report(taskContext.getAppContext(), "clip video fail");
                    });
                    finishProcessing(taskContext, callback);
                }, () -> {
                });

    }

    /**
     * Walks the template's slots rather than the picks: with 3 slots and 2 picked files only
     * indices 0 and 1 are processed, and picks beyond the slot count are ignored.
     */
    private void copyFallbackClips(InputBean inputBean, List<UriResource> sortedUris, EditTaskContext taskContext, EditCallback callback) {
        for (int index = 0; index < inputBean.multiPath.size(); index++) {
            if (index < sortedUris.size()) {
                processClip(taskContext, callback, index, sortedUris.get(index).getUri().getPath());
            }
        }
        if (hasError) {
            return;
        }
        finishProcessing(taskContext, callback);
    }

    /**
     * 重新生产视频转场数据
     */
    private void buildTransitions(VideoTransitionBean videoDetail, InputBean inputBean) {
        videoDetail.transitions.clear();
        // 自动转场
        if (inputBean.autoTransition) {
            // One candidate per video, then the first is dropped below, so N videos yield N-1
            // transitions.
            for (VideoUIInfoConfig videoUIInfoConfig : videoDetail.videos) {
                String transitionName = "";
                String transitionPath = "";
                MediaInfo info = MediaProbe.getMediaInfo(VideoEditOptions.getResAbsolutePath(inputResourcePath, videoUIInfoConfig.filePath), false);
                // >0.5的视频走随机转场
                if (info != null && info.duration >= 0.5) {
                    transitionName = pickRandomTransition();
                }
                long duration = 0;
                if (!transitionName.isEmpty()) {
                    // A randomly picked transition always lasts 300 here; template transitions
                    // keep their own duration.
                    duration = 300;
                    transitionPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, transitionName);
                }
                videoDetail.transitions.add(new VideoTransitionBean.GLTransition(transitionName, transitionPath, duration));
            }
            // 默认删除第一个转场
            if (videoDetail.transitions.size() > 0) {
                videoDetail.transitions.remove(0);
            }
        } else { // 如果使用模板转场
            // Copies name and duration from videoConfig.transitions in uiinfo.conf, and leaves the
            // list empty when that object or array is absent or the JSON fails to parse.
            String uiinfoPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, "uiinfo.conf");
            String jsonString = FileUtils.readFile(uiinfoPath);
            try {
                JSONObject obj = new JSONObject(jsonString);
                JSONObject config = obj.optJSONObject("videoConfig");
                if (config == null) return;
                JSONArray transitionsJson = config.optJSONArray("transitions");
                if (transitionsJson == null) return;
                for (int i = 0; i < transitionsJson.length(); i++) {
                    JSONObject transObj = transitionsJson.getJSONObject(i);
                    String transitionName = transObj.optString("name");
                    long duration = transObj.optLong("duration", 0);
                    String transitionPath = "";
                    // An empty name keeps an empty path, so the entry still holds its position in
                    // the list.
                    if (!StringUtil.isEmpty(transitionName)) {
                        transitionPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, transitionName);
                    }
                    videoDetail.transitions.add(new VideoTransitionBean.GLTransition(transitionName, transitionPath, duration));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveTransitions(VideoTransitionBean videoDetail) {
        String uiinfoPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, "uiinfo.conf");
        // The existing file is read so that its other top-level keys survive; only videoConfig is
        // replaced with the bean's JSON, and a missing or unreadable file starts from an empty
        // object.
        JSONObject jsonObject = readJsonFile(uiinfoPath);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JSONObject videoConfig = jsonObject.optJSONObject("videoConfig");
        try {
            jsonObject.put("videoConfig", new JSONObject(videoDetail.getJson()));
            writeJsonFile(jsonObject, uiinfoPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String pickRandomTransition() {
        String source = VideoEditOptions.getResAbsolutePath(inputResourcePath, "gltransition");
        File file = new File(source);
        // Returns an empty name when the gltransition folder is missing or empty, which
        // buildTransitions treats as no transition.
        if (!file.isDirectory() || file.listFiles().length == 0) {
            return "";
        }
        File[] gltransitions = file.listFiles();
        // A random number from 0 to 99 is taken modulo the file count, e.g. 57 with 4 files picks
        // index 1; the result is a path relative to the resource root.
        int index = (int) (Math.random() * 100) % gltransitions.length;
        return "gltransition" + "/" + gltransitions[index].getName();
    }

    private JSONObject readJsonFile(String filePath) {
        // Lines are joined without newlines; returns null when the path is null, the file is
        // missing, or reading or parsing fails.
        if (filePath == null || !new File(filePath).exists()) return null;
        try {
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));) {
                String line;
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                return new JSONObject(stringBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean writeJsonFile(JSONObject jsonObject, String filePath) {
        if (filePath == null || filePath.length() == 0 || jsonObject == null) return false;
        try (FileWriter fl = new FileWriter(filePath);) {
            // Every backslash is dropped from the serialized text, so escaped slashes in paths are
            // written as plain slashes.
            fl.write(jsonObject.toString().replace("\\", ""));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void finishProcessing(EditTaskContext taskContext, EditCallback callback) {
        // 生成 ui json
        buildTransitions(transitionBean, taskContext.getInputBean());
        // Transitions are built before saving because buildTransitions reads the template's
        // uiinfo.conf, whose videoConfig saveTransitions then overwrites.
        saveTransitions(transitionBean);

        // The next step is dispatched on the main thread, whichever thread processed the clips.
        handler.post(() -> resume(taskContext, callback));
    }

    private void resume(EditTaskContext taskContext, EditCallback callback) {
        dispatch(taskContext, callback);
    }

    private void processClip(EditTaskContext taskContext, EditCallback callback, int idx, String srcVideoPath) {
        InputBean inputBean = taskContext.getInputBean();
        File srcVideo = new File(srcVideoPath);
        // The output name depends only on idx, so the clip for slot idx always lands at
        // multiDir/idx.mp4.
        String destRelativePath = inputBean.multiDir + File.separator + clipFileName(idx);
        File destVideo = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, destRelativePath));
        // 参见视频 UI 数据结构
        VideoUIInfoConfig videoUIInfoConfig = new VideoUIInfoConfig();
        videoUIInfoConfig.filePath = destRelativePath;
        // count follows the list size, e.g. the third call sets it to 3; the entry is added before
        // the clip file is produced.
        transitionBean.videos.add(videoUIInfoConfig);
        transitionBean.count = transitionBean.videos.size();

        // Any old output is removed first so the later probe reads only this run's file.
        FileUtil.deleteFile(destVideo);
        // 支持自适应播放时只有第一个需要剪裁，否则都需要剪裁
        boolean needTranscode = supportsAdaptivePlayback(srcVideo, taskContext) ? idx == 0 : true;
        if (isMp4(srcVideo.getAbsolutePath())) {
            boolean transcodeOk = true;
            // 编码不是 h264 或有旋转的 mp4 需要转码
            if (needsTranscode(srcVideo, taskContext)) {
                MLog.w(TAG, "Before transcode");
                // transcodeVideo returns the transcoder's emitted Boolean; false is handled as
                // failure, the error is reported and no crop rect is added.
                transcodeOk = transcodeVideo(srcVideo, destVideo);
                MLog.w(TAG, "After transcode");
                if (!transcodeOk) { // 转码失败
                    hasError = true;
                    callback.onError(taskContext, new VideoEditException("transcode video fail", ""));
                    return;
                }
            } else {
                copyVideo(taskContext, callback, inputBean, srcVideo.getAbsolutePath(), destVideo);
            }
        } else {
            // 非 mp4 按图片转成视频
            imageToVideo(taskContext, callback, inputBean, srcVideo.getAbsolutePath(), destVideo);
        }

        int videoWidth;
        int videoHeight;

        // The template's layout width and height are the target for the crop rectangle and the
        // crop pass's output size.
        videoWidth = inputBean.width;
        videoHeight = inputBean.height;
        // 求出视频剪裁区域
        int vwidth = 0;
        int vheight = 0;
        // The produced file, not the source, is probed, so the size reflects any transcode.
        MediaInfo info = MediaProbe.getMediaInfo(destVideo.getAbsolutePath(), false);
        if (info != null) {
            vwidth = info.width;
            vheight = info.height;
            // When the rotation is 90 or 270 the width and height are swapped, so the crop is worked out on
            // the swapped size.
            if (info.rotation == 90.0 || info.rotation == 270.0) {
                vwidth = info.height;
                vheight = info.width;
            }
        } else {
            // A clip that cannot be probed is reported and gets no crop rect.
            hasError = true;
            callback.onError(taskContext, new VideoEditException("could not read video",  srcVideo.getAbsolutePath()));
            return;
        }

        // The returned rectangle is in source pixels and is cast to an android Rect for the crop
        // pass.
        VideoTransitionBean.ClipRect cropped = VideoUtils.centerCropBounds(vwidth, vheight, videoWidth, videoHeight);
        // When the crop pass is skipped, the computed rectangle is kept, so the clip rect below
        // describes that region of the uncropped file.
        if (needTranscode) {
            cropVideo(destVideo.getAbsolutePath(), destVideo.getAbsolutePath(), new android.graphics.Rect((int)cropped.left,
                    (int)cropped.top, (int)cropped.right, (int)cropped.bottom), videoWidth, videoHeight);
            // 剪裁之后裁剪区就是全图
            cropped = new VideoTransitionBean.ClipRect(0, 0, vwidth, vheight);
        }

        // Each edge is divided by the source width or height, giving fractions of the frame; the
        // full-frame rect set after cropping gives values of 0 and 1.
        transitionBean.cliprects.add(
                new VideoTransitionBean.ClipRect(cropped.left / vwidth,
                        cropped.bottom / vheight,
                        cropped.right / vwidth,
                        cropped.top / vheight));
    }

    private void resetDirectory(String dirname) {
        // Deletes the directory with its files and recreates one level with mkdir, so the parent
        // must already exist.
        FileUtil.deleteDirWithFile(dirname, true);
        File dir = new File(dirname);
        dir.mkdir();
    }

    /**
     * 生成剪裁之后文件名
     */
    private String clipFileName(int idx) {
        // E.g. idx 2 gives "2.mp4"; Locale.US keeps the digits ASCII whatever the device locale.
        return String.valueOf(String.format(Locale.US, "%s.mp4", idx));
    }

    /**
     * 转码的时候顺带剪裁视频
     * @param src 输入视频
     * @param dst 输出视频
     * @param cropRect 剪裁区域
     * @param expwidth 期望宽度
     * @param expheight 期望高度
     */
    private void cropVideo(String src, String dst, android.graphics.Rect cropRect, int expwidth, int expheight) {
        // processClip passes the same path as src and dst, so the source is first copied to a
        // sibling name, e.g. 0.mp4 to 0_.mp4, and the transcoder reads the copy while writing over
        // the original.
        String tmp = src.replace(".mp4", "_.mp4");
        FileUtil.copyFile(src, tmp);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        MediaTranscodeHelper.Builder.newBuilder()
                .paths(tmp, dst)
                .hardwareEncode(true)
                .cropRect(cropRect)
                .targetSize(new ExportConfig(expwidth, expheight))
                .build()
                .transcodeAsync()
                .subscribe(code -> countDownOnResult(countDownLatch, code));

        try {
            // Blocks the calling thread until the transcoder emits its result.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the latch for any emitted value, true or false.
     */
    private static void countDownOnResult(CountDownLatch countDownLatch, Boolean code) throws Exception {
        countDownLatch.countDown();
    }


    private boolean isMp4(String path) {
        // Case-insensitive suffix check, so CLIP.MP4 counts; null counts as not mp4, which routes
        // the file to imageToVideo.
        if (path == null || !path.toLowerCase().endsWith(".mp4")) {
            return false;
        }
        return true;
    }

    /**
     * Failures are reported, not thrown: each catch sets hasError and sends a message whose suffix
     * is (1) for file not found, (2) for other I/O and (3) for anything else, so logs can tell
     * them apart.
     */
    private void copyVideo(@NonNull EditTaskContext taskContext, EditCallback callback, InputBean inputBean, String srcVideo, File videoFile) {
        try {
            FileUtils.copyFile(new File(srcVideo), videoFile);
        } catch (FileNotFoundException e) {
            hasError = true;
            callback.onError(taskContext, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            hasError = true;
            callback.onError(taskContext, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            hasError = true;
            callback.onError(taskContext, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }

    private boolean needsTranscode(File srcVideo, EditTaskContext taskContext) {
        // 视频转码
        MediaInfo info = MediaProbe.getMediaInfo(srcVideo.getAbsolutePath(), false);
        // A file that cannot be probed is transcoded rather than copied as is.
        if (info == null) {
            return true;
        }
        // Any codec other than exactly "h264", or any non-zero rotation, forces a transcode, e.g.
        // an hevc file or a clip rotated by 90.
        if (!info.videoCodecName.equals("h264") || info.rotation != 0) {
            return true;
        }
        return false;
    }

    private boolean supportsAdaptivePlayback(File srcVideo, EditTaskContext taskContext) {
        // The player view is looked up under DATA_VIDEO_VIEW; without one the answer is false, so
        // every clip is cropped.
        BaseVideoView videoView = (BaseVideoView) taskContext.getDataMap().get("DATA_VIDEO_VIEW");
        AtomicBoolean support = new AtomicBoolean(false);
        try {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // The view is queried on the main thread while this thread waits, so calling this
            // method on the main thread would never return.
            YYTaskExecutor.postToMainThread(() -> checkAdaptivePlayback(videoView, support, srcVideo, countDownLatch));
            countDownLatch.await();
        } catch (InterruptedException e) {
            // An interrupted wait marks the run as failed and returns false.
            hasError = true;
            e.printStackTrace();
        }
        return support.get();
    }

    private static void checkAdaptivePlayback(BaseVideoView videoView, AtomicBoolean support, File srcVideo, CountDownLatch countDownLatch) {
        if (videoView != null) {
            support.set(videoView.supportAdaptivePlayback(srcVideo.getAbsolutePath()));
        }
        // Counts down even when the view is null, so the waiting thread is released.
        countDownLatch.countDown();
    }

    private boolean transcodeVideo(File srcVideo, File videoFile) {
        // A one-element array lets the static result callback write the value that the waiting
        // thread returns.
        boolean[] transcoderFailed = { false };
        try {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            MediaTranscodeHelper.Builder.newBuilder()
                    .paths(srcVideo.getAbsolutePath(), videoFile.getAbsolutePath())
                    .hardwareEncode(true)
                    .build()
                    .transcodeAsync()
                    .subscribe(code -> onTranscodeResult(transcoderFailed, countDownLatch, code));
            countDownLatch.await();
        } catch (InterruptedException e) {
            hasError = true;
            e.printStackTrace();
        }
        // An interrupted wait returns false and sets hasError.
        return transcoderFailed[0];
    }

    private static void onTranscodeResult(boolean[] transcoderFailed, CountDownLatch countDownLatch, Boolean code) throws Exception {
        transcoderFailed[0] = code;
        countDownLatch.countDown();
    }

    private void imageToVideo(@NonNull EditTaskContext taskContext, EditCallback callback, InputBean inputBean, String picPath, File videoFile) {
        // The temporary output path is made unique per task context by its hash code.
        String videoPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, "temp_img_to_video_wtp_" + taskContext.hashCode() + ".mp4");
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ImageToVideoBuilder imageTranscoder = new ImageToVideoBuilder(context);
        imageTranscoder.setFrameRate(30);
        imageTranscoder.setMediaListener(new TranscodeListener() {
            @Override
            public void onProgress(float progress) {
                MLog.w(TAG, "图片转视频进度: %.2f", progress);
            }

            @Override
            public void onError(int error, String msg) {
                // Sets the flag at once, then on the main thread reports the error, releases the
                // builder and frees the waiting thread, so the wait ends only after the error is
                // delivered.
                hasError = true;
                handler.post(() -> postError(callback, taskContext, error, msg, imageTranscoder, countDownLatch));
            }

            private void postError(EditCallback callback, @NonNull EditTaskContext taskContext, int error, String msg, ImageToVideoBuilder imageTranscoder, CountDownLatch countDownLatch) {
                callback.onError(taskContext, new VideoEditException("图片转视频失败(" + error + "),", msg));
                imageTranscoder.release();
                countDownLatch.countDown();
            }

            @Override
            public void onExtraInfo(int key, String extra) {

            }

            @Override
            public void onEnd() {
                // The builder is released and the waiter freed first; copying videoPath onto
                // videoFile is then posted to the main thread.
                imageTranscoder.release();
                countDownLatch.countDown();
                handler.post(() -> finishImport(taskContext, callback, inputBean, videoPath, videoFile));
            }

            private void finishImport(@NonNull EditTaskContext taskContext, EditCallback callback, InputBean inputBean, String videoPath, File videoFile) {
                copyVideo(taskContext, callback, inputBean, videoPath, videoFile);
            }
        });
        // The clip length and output size come from probing videoFile, the clip's destination
        // path.
        MediaInfo info = MediaProbe.getMediaInfo(videoFile.getAbsolutePath(), false);

        List<ImageClip> imageClips = new ArrayList<>();
        // A single clip shows the picture for the probed duration, rendered at 30 frames per
        // second into videoFile.
        imageClips.add(new ImageClip(picPath, (float) info.duration));
        imageTranscoder.setImageClips(imageClips);
        imageTranscoder.setOutputSize(info.width, info.height);
        imageTranscoder.setOutputFile(videoFile.getAbsolutePath());
        imageTranscoder.execute();

        try {
            // Blocks until onEnd or the posted error handler counts down; since the error path
            // needs the main thread, this must run off it.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in 1024-character chunks; any read or parse failure is logged and yields null, which
     * runImport treats as having no segment file.
     */
    private JSONObject readJsonObject(String filePath) {
        FileReader fileReader = null;
        JSONObject jsonObj = null;

        try {
            fileReader = new FileReader(filePath);
            StringBuilder jsonTextBuilder = new StringBuilder();
            char[] tempBuff = new char[1024];

            int tempSize;
            while((tempSize = fileReader.read(tempBuff)) > 0) {
                jsonTextBuilder.append(tempBuff, 0, tempSize);
            }

            String tempString = jsonTextBuilder.toString();
            fileReader.close();
            jsonObj = new JSONObject(tempString);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                if(fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return jsonObj;
    }
}
