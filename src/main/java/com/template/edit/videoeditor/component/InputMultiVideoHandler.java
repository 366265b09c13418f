/*
 * Turns the media picked in a multi-clip resource input into clips for a video template, then
 * writes their layout and transitions to uiinfo.conf. processVideos hands the work to a background
 * executor. There processItem, one index at a time, writes each clip to the path its
 * InputMultiBean names: non-h264 MP4s are re-encoded, h264 MP4s are scaled, and other files are
 * treated as images and encoded to video. Each step blocks on a CountDownLatch until its
 * asynchronous encoder or main-thread check finishes, so clips complete in order on the worker
 * thread. transitionBean collects per-clip configs and crop rects, hasError records any failure,
 * and both are reset before the clips are processed. When no error occurred, transitions are
 * built, the config is saved, and dispatch runs on the main thread.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.bean.VideoTransitionBean;
import com.template.edit.videoeditor.bean.VideoUIInfoConfig;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.util.ExportConfig;
import com.template.edit.videoeditor.util.FFmpegHelper;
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
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.util.image.BitmapUtil;

public class InputMultiVideoHandler extends ComponentChain {
    private Context context;
    private String inputResourcePath;
    /**
     * Main-looper handler. Encoder callbacks post to it, so error reports and the copy of an
     * encoded image run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public InputMultiVideoHandler(Context context, String inputResourcePath) {
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }
    /**
     * Filled during a run: videos and cliprects get one entry per processed clip, and transitions
     * are built at the end; cleared at the start of each processVideos.
     */
    private VideoTransitionBean transitionBean = new VideoTransitionBean();
    /**
     * Set by any failing step and checked after the loop, so a failed run never reaches
     * finishProcessing; failing steps report through callback.onError themselves, except where
     * noted.
     */
    private boolean hasError = false;

    @Override
    void doExecute(@NonNull EditComponent component, EditCallback callback) {
        processVideos((ResourceInputView) component, callback);
    }

    void processVideos(@NonNull final ResourceInputView resourceInput, EditCallback callback) {
        InputBean inputBean = resourceInput.getInputBean();
        List<UriResource> resourceList = resourceInput.getResourceList();
        transitionBean.clear();
        // With no picked resources, dispatch is called at once on the calling thread, without
        // touching any files.
        if (resourceList == null) {
            dispatch(resourceInput, callback);
            return;
        }

        hasError = false;
        System.currentTimeMillis();
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Iterates the bean's slots and skips any slot without a matching resource: 4
                // slots and 2 resources process only indices 0 and 1. A failing item returns
                // early, but later items still run.
                for (int i = 0; i < inputBean.multiPath.size(); i++) {
                    if (i < resourceList.size()) {
                        processItem(resourceInput, callback, i,
                                resourceList.get(i).getUri().getPath());
                    }
                }
                // The failing step already reported the error, so the run just stops here.
                if (hasError) {
                    return;
                }
                finishProcessing(resourceInput, callback);
            }
        });
    }

    private void processItem(ResourceInputView resourceInput, EditCallback callback, int i, String resPath) {
        InputBean inputBean = resourceInput.getInputBean();
        InputMultiBean videoBean = inputBean.getMultiPath().get(i);
        File videoFile = new File(resPath);
        // Output goes to the slot's own path under the resource directory.
        File resultFile = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, videoBean.path));

        VideoUIInfoConfig config = new VideoUIInfoConfig();
        config.filePath = videoBean.path;
        // The config is added before any step can fail, so videos and count also include clips
        // whose processing later errors.
        transitionBean.videos.add(config);
        transitionBean.count = transitionBean.videos.size();

        int videoWidth = videoBean.width;
        int videoHeight = videoBean.height;
        // Divided by 1000, so 4500 becomes 4.5f; when that is 0, info.duration from the source probe is
        // used.
        float videoLength = videoBean.maxLength / 1000f;
        MediaInfo info = MediaProbe.getMediaInfo(videoFile.getAbsolutePath(), false);
        if (info != null && (videoWidth == 0 || videoHeight == 0)) {
            videoWidth = info.width;
            videoHeight = info.height;
        }
        if (info != null && videoLength == 0) {
            videoLength = (float) info.duration;
        }
        // Removed first so that, when a step fails, no old clip is left behind for the probe below
        // to read as the result.
        FileUtil.deleteFile(resultFile);

        boolean canPlay = true;
        //非首个视频，不使用裁减，直接按比例播放。
        if (supportsAdaptivePlayback(videoFile, resourceInput)) {
            // canPlay decides whether the clip gets cropped below. It is false only for a
            // non-first clip when the video view reports adaptive playback; with no support, or no
            // view, every clip is cropped.
            if (i == 0) {
                canPlay = true;
            } else {
                canPlay = false;
            }
        }

        // Chosen by extension only: anything not ending in .mp4, case-insensitively, goes to
        // imageToVideo.
        if (isMp4(videoFile.getAbsolutePath())) {
            if (needsTranscode(videoFile)) {
                MLog.w("InputMultiVideoHandler", "Before transcode");
                // Re-encodes the clip, trimmed to videoLength when that is above 0.
                boolean result = transcodeVideo(videoFile, resultFile, 0, 0, videoLength);
                MLog.w("InputMultiVideoHandler", "After transcode");
                if (!result) {
                    hasError = true;
                    callback.onError(resourceInput, new VideoEditException("transcode video fail", ""));
                    return;
                }
            } else {
                // h264 sources are rescaled by FFmpegHelper. scaleVideo reports its copy errors to
                // the callback, but a scale error only sets hasError and is logged.
                scaleVideo(resourceInput, callback, videoFile.getAbsolutePath(), resultFile, videoLength);
            }
        } else {
            imageToVideo(resourceInput, callback, inputBean, videoFile.getAbsolutePath(), resultFile, videoLength);
        }

        // The crop target is the size declared in the bean.
        videoWidth = videoBean.width;
        videoHeight = videoBean.height;

        int originWidth = 0;
        int originHeight = 0;
        // Probing the written result, not the source, gives the size the crop works on.
        info = MediaProbe.getMediaInfo(resultFile.getAbsolutePath(), false);
        if (info != null) {
            originWidth = info.width;
            originHeight = info.height;
            // For a rotation of 90 or 270 the probed sides are swapped.
            if (info.rotation == 90 || info.rotation == 270) {
                originWidth = info.height;
                originHeight = info.width;
            }
        } else {
            hasError = true;
            callback.onError(resourceInput, new VideoEditException("could not read video", videoFile.getAbsolutePath()));
            return;
        }
        VideoTransitionBean.ClipRect cropRect = VideoUtils.centerCropBounds(originWidth, originHeight, videoWidth, videoHeight);
        // After cropping in place to the target size, the recorded rect becomes the full frame, so
        // it normalizes to 0 and 1 on each side.
        if (canPlay) {
            cropVideo(resultFile.getAbsolutePath(), resultFile.getAbsolutePath(), new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom), videoWidth, videoHeight);
            cropRect = new VideoTransitionBean.ClipRect(0, 0, originWidth, originHeight);
        }
        // Stored as fractions of the uncropped size, with the bottom fraction in the second place
        // and the top in the fourth, the reverse of the rect built above. For example, left 480,
        // top 0, right 1440 and bottom 1080 on 1920x1080 give 0.25, 1.0, 0.75, 0.0.
        transitionBean.cliprects.add(new VideoTransitionBean.ClipRect(
                cropRect.left / (double) originWidth, cropRect.bottom / (double) originHeight,
                cropRect.right / (double) originWidth, cropRect.top / (double) originHeight
        ));
    }

    private boolean supportsAdaptivePlayback(File file, ResourceInputView resourceInput) {
        // The view comes from the component's extra data under DATA_VIDEO_VIEW; without it the
        // answer is false.
        BaseVideoView videoView = (BaseVideoView) resourceInput.getExtraData().get("DATA_VIDEO_VIEW");

        AtomicBoolean canPlay = new AtomicBoolean(false);

        try {

            CountDownLatch latch = new CountDownLatch(1);
            // The view is queried on the main thread while this worker thread blocks on the latch
            // until the answer is set.
            YYTaskExecutor.postToMainThread(() -> checkAdaptivePlayback(videoView, canPlay, file, latch));

            latch.await();
        } catch (InterruptedException e) {
            // An interrupt marks the run failed but reports nothing to the callback, and the
            // answer stays false.
            hasError = true;
            e.printStackTrace();
        }
        return canPlay.get();
    }

    private static void checkAdaptivePlayback(BaseVideoView videoView, AtomicBoolean canPlay, File file, CountDownLatch latch) {
        if (videoView != null) {
            canPlay.set(videoView.supportAdaptivePlayback(file.getAbsolutePath()));
        }
        // Counted down even when there is no view, so the waiting thread always resumes.
        latch.countDown();
    }

    private void cropVideo(String srcPath, String dstPath, Rect rc, int dstWidth, int dstHeight) {
        // Source and destination are the same file here, so the source is first copied aside:
        // clip.mp4 is read from clip_.mp4 while clip.mp4 is rewritten. replace changes every .mp4
        // in the path, directories included.
        String temp = srcPath.replace(".mp4", "_.mp4");

        FileUtil.copyFile(srcPath, temp);
        CountDownLatch latch = new CountDownLatch(1);
        // Re-encodes the copy, cropped to rc and sized to dstWidth x dstHeight; the boolean result
        // is awaited but not checked.
        MediaTranscodeHelper.Builder.newBuilder()
                .setPaths(temp, dstPath)
                .setReencode(true)
                .cropRect(rc)
                .targetSize(new ExportConfig(dstWidth, dstHeight))
                .build()
                .transcodeAsync()
                .subscribe(aBoolean -> onCropDone(latch, aBoolean));

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void onCropDone(CountDownLatch latch, Boolean aBoolean) throws Exception {
        latch.countDown();
    }

    private void copyVideo(@NonNull final ResourceInputView resourceInput, EditCallback callback, InputBean inputBean, String srcPath, File resultFile) {
        // Failures map to the suffixes (1) for file not found, (2) for other I/O errors and (3)
        // for anything else; each sets hasError and reports to the callback.
        try {
            FileUtils.copyFile(new File(srcPath), resultFile);
        } catch (FileNotFoundException e) {
            hasError = true;
            callback.onError(resourceInput, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            hasError = true;
            callback.onError(resourceInput, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            hasError = true;
            callback.onError(resourceInput, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }

    private void imageToVideo(@NonNull final ResourceInputView resourceInput, EditCallback callback, InputBean inputBean, String srcPath, File resultFile, float videoLength) {
        // The temp name holds the view's hashCode, so the same input reuses one temp file across
        // runs.
        String tempName = "temp_img_to_video_wtp_" + resourceInput.hashCode() + ".mp4";
        String tempPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, tempName);
        CountDownLatch latch = new CountDownLatch(1);
        ImageToVideoBuilder encoder = new ImageToVideoBuilder(context);
        encoder.setFrameRate(30.0f);
        encoder.setMediaListener(new TranscodeListener() {
            @Override
            public void onProgress(float progress) {
                MLog.w("InputMultiVideoHandler", "图片转视频进度: %.2f", progress);
            }

            @Override
            public void onError(int error, String msg) {
                // hasError is set at once on the encoder's thread. The report, release and
                // count-down happen later on the main thread, so the worker stays blocked until
                // then.
                hasError = true;
                handler.post(() -> reportError(callback, resourceInput, error, msg, encoder, latch));
            }

            private void reportError(EditCallback callback, ResourceInputView resourceInput, int error, String msg, ImageToVideoBuilder encoder, CountDownLatch latch) {
                callback.onError(resourceInput, new VideoEditException("图片转视频失败(" + error + "),", msg));
                encoder.release();
                latch.countDown();
            }

            @Override
            public void onEnd() {
                // The latch is counted down only after the copy on the main thread, so the worker
                // resumes with the result file already in place.
                encoder.release();
                handler.post(() -> copyResult(resourceInput, callback, inputBean, tempPath, resultFile));
            }

            private void copyResult(ResourceInputView resourceInput, EditCallback callback, InputBean inputBean, String tempPath, File resultFile) {
                copyVideo(resourceInput, callback, inputBean, tempPath, resultFile);
                latch.countDown();
            }

            @Override
            public void onExtraInfo(int key, String extra) {

            }
        });
        List<ImageClip> imageClips = new ArrayList<>();
        imageClips.add(new ImageClip(srcPath, videoLength));
        encoder.setImageClips(imageClips);
        // The longer image side becomes 1000 and the other side scales by integer division:
        // 4000x3000 gives 1000x750, 3000x4000 gives 750x1000, and a square gives 1000x1000.
        int width = 1000;
        int height = 1000;
        int[] iwh = BitmapUtil.obtainBitmapRects(srcPath);
        if (iwh[0] > iwh[1]) {
            height = 1000 * iwh[1] / iwh[0];
        } else {
            width = 1000 * iwh[0] / iwh[1];
        }
        encoder.setOutputSize(width, height);
        encoder.setOutputFile(tempPath);
        encoder.execute();
        try {
            // Waits for onError or onEnd, since both paths count the latch down.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void finishProcessing(ResourceInputView resourceInput, EditCallback callback) {
        // Transitions and the config are written on the worker thread; only dispatch is posted to
        // the main thread.
        buildTransitions(transitionBean, resourceInput.getInputBean());
        saveConfig(transitionBean);
        handler.post(() -> onFinished(resourceInput, callback));
    }

    private void onFinished(ResourceInputView resourceInput, EditCallback callback) {
        dispatch(resourceInput, callback);
    }

    /**
     * With autoTransition, one entry is made per clip and the first is dropped, leaving one fewer
     * than the clips (3 clips, 2 transitions); a clip whose duration is below 0.5, or a run with no
     * transition files, gets an empty entry of duration 0. Otherwise entries come from
     * videoConfig.transitions in uiinfo.conf, and a parse error keeps those read so far.
     */
    private void buildTransitions(VideoTransitionBean transitionBean, InputBean inputBean) {
        // Cleared first so that a rerun replaces the entries rather than appending to them.
        transitionBean.transitions.clear();
        if(inputBean.autoTransition) {
            for (VideoUIInfoConfig config : transitionBean.videos) {
                String transitionName = "";
                String transitionPath = "";
                int transitionDuration = 0;
                // Probes each clip's output file, so the check uses the processed durations.
                MediaInfo info = MediaProbe.getMediaInfo(VideoEditOptions.getResAbsolutePath(inputResourcePath, config.filePath), false);
                if (info != null && info.duration >= 0.5) {
                    transitionName = randomTransition();
                }
                if(!transitionName.isEmpty()) {
                    // Every picked transition gets the same fixed duration of 300.
                    transitionDuration = 300;
                    transitionPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, transitionName);
                }
                transitionBean.transitions.add(new VideoTransitionBean.GLTransition(transitionName, transitionPath, transitionDuration));
            }
            if (transitionBean.transitions.size() > 0) {
                transitionBean.transitions.remove(0);
            }
        } else {
            String configPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, "uiinfo.conf");
            try {
                JSONObject json = new JSONObject(FileUtils.readFile(configPath));
                JSONObject videoConfig = json.optJSONObject("videoConfig");
                if(videoConfig == null) {
                    return;
                }

                JSONArray transitions = videoConfig.optJSONArray("transitions");
                if (transitions == null) {
                    return;
                }
                for(int i = 0; i < transitions.length(); i++) {
                    JSONObject node = transitions.getJSONObject(i);
                    String name = node.optString("name");
                    // A missing duration reads as 0, and a missing name gives an empty path.
                    long duration = node.optLong("duration", 0);
                    String path = "";
                    if (!StringUtil.isEmpty(name)) {
                        path = VideoEditOptions.getResAbsolutePath(inputResourcePath, name);
                    }
                    transitionBean.transitions.add(new VideoTransitionBean.GLTransition(name, path, duration));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private String randomTransition() {
        final String transDir = VideoEditOptions.getResAbsolutePath(inputResourcePath, "gltransition");
        File directory = new File(transDir);
        if (!directory.isDirectory() || directory.listFiles().length == 0) {
            return "";
        }
        int transitionCount = 100;
        File[] transs = directory.listFiles();
        // The index is (int)(random * 100) modulo the file count. With 7 files, 0.53 gives 53 % 7
        // = 4, the fifth file in the order listFiles returns. The returned name is relative to the
        // resource directory.
        return "gltransition/" + transs[((int) (Math.random() * transitionCount)) % transs.length].getName();
    }

    private void saveConfig(VideoTransitionBean transitionBean) {
        String configPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, "uiinfo.conf");
        // Other top-level keys in an existing uiinfo.conf are kept, and only videoConfig is
        // replaced by transitionBean's JSON. A missing or unreadable file starts from an empty
        // object.
        JSONObject json = readConfig(configPath);
        if (json == null) {
            json = new JSONObject();
        }
        JSONObject videoConfig = json.optJSONObject("videoConfig");
        try {
            json.put("videoConfig", new JSONObject(transitionBean.getJson()));
            writeConfig(json, configPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject readConfig(String fileName) {
        if (fileName == null) {
            return null;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }
        try {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)))) {
                StringBuilder stringBuilder = new StringBuilder();
                String temp;
                while ((temp = reader.readLine()) != null) {
                    stringBuilder.append(temp);
                }
                // Lines are joined with no separator before parsing, and any read or parse error
                // yields null.
                return new JSONObject(stringBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean writeConfig(JSONObject json, String filePath) {
        if (filePath == null || filePath.length() == 0 || json == null) {
            return false;
        }
        try (FileWriter writer = new FileWriter(filePath)) {
            // Every backslash is removed before writing, so slashes that JSONObject escapes as \/
            // are written as a plain /. A backslash in any other value is removed as well.
            writer.write(json.toString().replace("\\", ""));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isMp4(String name) {
        return name != null && name.toLowerCase().endsWith(".mp4");
    }

    private void scaleVideo(@NonNull ResourceInputView resourceInput, EditCallback callback, String srcFile, File dstFile, final float videoLength) {
        FFmpegHelper helper = new FFmpegHelper();
        CountDownLatch latch = new CountDownLatch(1);
        // The temp file is deleted before scaling, so a file from an earlier run cannot stand in
        // for this output.
        String tempName = "scale_video_" + resourceInput.hashCode() + ".mp4";
        String tempPath = VideoEditOptions.getResAbsolutePath(inputResourcePath, tempName);
        helper.setMediaListener(new TranscodeListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onError(int error, String msg) {
                hasError = true;
                MLog.error("InputMultiVideoHandler", "缩放视频错误：%s", msg);
                helper.release();
                latch.countDown();
            }

            @Override
            public void onEnd() {
                helper.release();
                latch.countDown();
            }

            @Override
            public void onExtraInfo(int key, String extra) {

            }
        });
        FileUtil.deleteFile(new File(tempPath));
        // Scales from 0 to videoLength; the listener counts down on both end and error.
        helper.scaleVideo(srcFile, tempPath, 0, videoLength);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            File file = new File(tempPath);
            // When scaling produced no file, the untouched source is copied instead, so the slot
            // still gets a clip.
            if (!file.exists()) {
                file = new File(srcFile);
            }
            FileUtils.copyFile(file, dstFile);
        } catch (FileNotFoundException e) {
            hasError = true;
            callback.onError(resourceInput, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            hasError = true;
            callback.onError(resourceInput, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            hasError = true;
            callback.onError(resourceInput, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }

    private boolean needsTranscode(File videoFile) {
        MediaInfo info = MediaProbe.getMediaInfo(videoFile.getAbsolutePath(), false);
        // An unreadable file counts as needing a transcode.
        if (info == null) {
            return true;
        }
        String codec = info.videoCodecName;
        // Only the exact codec name h264 skips re-encoding.
        return !codec.equals("h264");
    }

    private boolean transcodeVideo(final File videoFile, File targetFile,
                                   int videoStartTime, int videoEndTime, float videoLength) {
        // A one-element array, so the result callback lambda can write to it.
        boolean[] success = {false};
        CountDownLatch latch = new CountDownLatch(1);
        MediaTranscodeHelper.Builder builder = MediaTranscodeHelper.Builder.newBuilder()
                .setPaths(videoFile.getAbsolutePath(), targetFile.getAbsolutePath())
                .setReencode(true);
        // A length of 0 or less keeps the full duration.
        if (videoLength > 0) {
            builder.mediaTime(0, videoLength);
        }
        builder.build()
                .transcodeAsync()
                .subscribe(aBoolean -> onTranscodeResult(success, latch, aBoolean));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Also false when the wait was interrupted before the result arrived.
        return success[0];
    }

    private static void onTranscodeResult(boolean[] success, CountDownLatch latch, Boolean aBoolean) throws Exception {
        success[0] = aBoolean;
        latch.countDown();
    }

    /**
     * Counts its latch down on either error or end; the latch field must be set before the
     * listener is used.
     */
    static class ImageToVideoLatchListener implements TranscodeListener {
        CountDownLatch latch;

        @Override
        public void onProgress(float percent) {
            MLog.w("InputMultiVideoHandler", "图片转视频进度: %.2f", percent);
        }

        @Override
        public void onError(int what, String msg) {
            latch.countDown();
        }

        @Override
        public void onEnd() {
            latch.countDown();
        }

        @Override
        public void onExtraInfo(int key, String extra) {}
    }
}
