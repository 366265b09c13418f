/*
 * Transcodes a media file from a source path to a destination path, with an optional time range,
 * crop rectangle, output size and audio removal. Settings are stored through the setters or the
 * Builder. transcodeAsync then configures a MediaTranscoder with them and returns an Observable
 * that starts the work when subscribed. If that transcoder reports an error, the same settings are
 * reused for a second attempt: either another blocking MediaTranscoder run or an ffmpeg command
 * run through SyncCmdExecutor. The Observable emits the outcome as a Boolean.
 */
package com.template.edit.videoeditor.util;

import android.graphics.Rect;

import com.template.util.log.MLog;
import com.zalsaza.transcode.MediaTranscoder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.CountDownLatch;

import tv.athena.util.AppContexts;
import tv.athena.util.VersionUtil;

/**
 * 视频转码
 */
public class MediaTranscodeHelper {

    private boolean noAudio = false;
    private String path = "";
    private String dstPath = "";
    private Rect rect = null;
    private ExportConfig targetSize = null;
    private boolean hardwareEncode = false;
    /**
     * A start or duration of -1 means no time range; the ffmpeg path adds -ss and -t only when
     * both differ from -1.
     */
    private float startTime = -1;
    private float duration = -1 ;

    public MediaTranscodeHelper() {
    }

    public void setMediaTime(float startTime, float duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    public void setHardwareEncode(boolean hardwareEncode) {
        this.hardwareEncode = hardwareEncode;
    }

    public void setNoAudio(boolean noAudio) {
        this.noAudio = noAudio;
    }

    public void setPath(String path, String dstPath) {
        this.path = path;
        this.dstPath = dstPath;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setTargetSize(ExportConfig targetSize) {
        this.targetSize = targetSize;
    }


    /**
     * The transcoder is built and configured when this method is called, but transcode() runs only
     * when the returned Observable is subscribed, and every subscription uses this same instance.
     */
    public Observable<Boolean> transcodeAsync() {
        MLog.info(TAG, "transcode(" + hardwareEncode + "), audio(" + noAudio + ")");
        // The constructor receives the negation of hardwareEncode, so the Builder's default of
        // true passes false here.
        final MediaTranscoder transcode = new MediaTranscoder(!hardwareEncode);
        transcode.setYyVersion(VersionUtil.getLocalName(AppContexts.getAppContext()));
        transcode.setPath(this.path, this.dstPath);
        transcode.setMediaTime(this.startTime, this.duration);
        transcode.setNoAudio(this.noAudio);
        if (targetSize != null) {
            transcode.setOutputSize(targetSize.getWidth(), targetSize.getHeight());
        }
        if (rect != null) {
            // Crop values are passed as width, height, left and top; for example, a Rect from
            // (10,20) to (650,380) gives 640, 360, 10, 20.
            transcode.setCropField(rect.width(), rect.height(), rect.left, rect.top);
        }
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                transcode(transcode, e);
            }
        });
    }

    /**
     * 转码，失败时按编码方式重试
     */
    private void transcode(final MediaTranscoder transcode, final ObservableEmitter<Boolean> emitter) throws Exception {
        // The listener decides the single emission: true on onEnd, or on onError the result of a
        // fallback run.
        transcode.setMediaListener(new com.zalsaza.api.transcode.TranscodeListener() {
            @Override
            public void onExtraInfo(int key, String extra) {
                // Nothing
            }

            @Override
            public void onError(int type, String errorMsg) {
                MLog.error(TAG, "type:" + type + ", error:" + errorMsg);
                // The failed transcoder is released before the fallback starts; the fallback
                // builds its own instance from the stored fields.
                transcode.release();

                boolean result = true;
                // With hardwareEncode false the fallback is transcodeSoftwareRetry, otherwise the
                // ffmpeg command. Both block until their run ends and return whether it succeeded.
                if (!hardwareEncode) {
                    result = transcodeSoftwareRetry();
                } else {
                    result = transcodeWithFFmpeg();
                }
                emitter.onNext(result);
            }

            @Override
            public void onProgress(float progress) {
                // nothing
            }

            @Override
            public void onEnd() {
                transcode.release();
                emitter.onNext(true);
            }
        });
        transcode.transcode();
    }

    /**
     * 使用软转码重试
     */
    public boolean transcodeSoftwareRetry() {
        MLog.info(TAG, "tryagainTranscodeSoft(" + false + "), audio(" + noAudio + ")");
        // This instance is always constructed with false, whatever hardwareEncode holds.
        final MediaTranscoder transcode = new MediaTranscoder(false);
        transcode.setYyVersion(VersionUtil.getLocalName(AppContexts.getAppContext()));
        transcode.setPath(this.path, this.dstPath);
        transcode.setMediaTime(this.startTime, this.duration);
        transcode.setNoAudio(this.noAudio);
        if (targetSize != null) {
            transcode.setOutputSize(targetSize.getWidth(), targetSize.getHeight());
        }

        if (rect != null) {
            transcode.setCropField(rect.width(), rect.height(), rect.left, rect.top);
        }
        // A one-element array lets the anonymous listener write the outcome. It reads true only
        // after onEnd and stays false after onError.
        final boolean[] tryAgain = {false};
        //等待功能，确保转码一定结束
        final CountDownLatch finishSignal = new CountDownLatch(1);
        transcode.setMediaListener(new com.zalsaza.api.transcode.TranscodeListener() {
            @Override
            public void onExtraInfo(int key, String extra) {
                // Nothing
            }

            @Override
            public void onError(int type, String errorMsg) {
                MLog.error(TAG, "secondMediaTranscode type:" + type + ", error:" + errorMsg);
                tryAgain[0] = false;
                finishSignal.countDown();
            }

            @Override
            public void onProgress(float progress) {
                // nothing
            }

            @Override
            public void onEnd() {
                tryAgain[0] = true;
                finishSignal.countDown();
            }
        });
        transcode.transcode();
        try {  //一直等待转码结束
            // Blocks the calling thread until onEnd or onError counts the latch down. If
            // interrupted, it returns early with the flag as it stands, which is false unless
            // onEnd already ran.
            finishSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The release comes after the wait, so the instance is freed after either callback.
        transcode.release();
        return tryAgain[0];
    }

    public boolean transcodeWithFFmpeg() {
        MLog.info(TAG, "tryagainFFmpeg");
        SyncCmdExecutor syncCmdExecutor = new SyncCmdExecutor();

        StringBuilder command = new StringBuilder();
        command.append("ffmpeg -y ");
        // Example: startTime 2.5 and duration 10 give "-ss 2.5 " here and "-t 10.0 " near the end.
        // If either value is -1, neither option is written.
        if (this.startTime != -1 && this.duration != -1) {
            command.append("-ss " + this.startTime + " ");
        }

        // Paths are wrapped in double quotes so a path containing spaces stays one argument in the
        // command string.
        command.append("-i " + "\"" + this.path + "\"" + " ");
        command.append("-profile:v high ");
        if (rect != null) {
            // Example: a Rect from (10,20) to (650,380) with a 1280x720 target gives
            // -filter_complex "crop=640:360:10:20,scale=1280:720". Both branches below close the
            // opening quote.
            command.append("-filter_complex \"crop=" +  rect.width() + ":" + rect.height() + ":" + rect.left + ":" + rect.top);
            if (targetSize != null) {
                command.append(",scale=" + targetSize.getWidth() + ":" + targetSize.getHeight() + "\" ");
            } else {
                command.append("\" ");
            }
        } else {
            if (targetSize != null) {
                // Without a crop, the video is scaled to fit inside the target while keeping its
                // aspect ratio. It is then padded with black to the exact target size, centred by
                // (ow-iw)/2 and (oh-ih)/2.
                command.append("-filter_complex \"scale=" + targetSize.getWidth() + ":" + targetSize.getHeight() +
                        ":force_original_aspect_ratio=1,pad=" + targetSize.getWidth() + ":" + targetSize.getHeight() +
                        ":(ow-iw)/2:(oh-ih)/2:color=black\" ");
            }
        }
        command.append("-c:a libfdk_aac -strict -2 -vcodec libx264 ");
        // -an drops audio from the output; the audio codec options above are still written.
        if (this.noAudio) {
            command.append("-an ");
        }

        command.append("-preset ultrafast ");
        command.append("-crf 21 ");
        command.append("-max_muxing_queue_size 1024 ");
        if (this.startTime != -1 && this.duration != -1) {
            command.append("-t " + this.duration + " ");
        }
        // The quoted output path must come last, after every option.
        command.append("\"" + this.dstPath + "\"");
        // Returns true only if the executor reports onEnd.
        return syncCmdExecutor.executeSync(command.toString());
    }

    private static final String TAG = "VeMediaTranscodeHelper";
    /**
     * hardwareEncode defaults to true here, so built helpers try the hardware flag first unless
     * told otherwise.
     */
    public static class Builder {

        /**
         * These fields mirror the helper's fields, and build copies them across.
         */
        private boolean noAudio = false;
        private String path = "";
        private String dstPath = "";
        private Rect rect = null;
        private ExportConfig targetSize = null;
        private boolean hardwareEncode = true;
        private float startTime = -1;
        private float duration = -1 ;

        private Builder() {

        }

        public Builder mediaTime(float startTime, float duration) {
            this.startTime = startTime;
            this.duration = duration;
            return this;
        }

        public Builder setNoAudio(boolean noAudio) {
            this.noAudio = noAudio;
            return this;
        }

        public Builder setPath(String path, String dstPath) {
            this.path = path;
            this.dstPath = dstPath;
            return this;
        }

        /**
         * setPaths, paths and setInputOutput all delegate to setPath; likewise setRemoveAudio
         * delegates to setNoAudio and setReencode to hardwareEncode.
         */
        public Builder setPaths(String path, String dstPath) {
            return setPath(path, dstPath);
        }

        public Builder paths(String path, String dstPath) {
            return setPath(path, dstPath);
        }

        public Builder setInputOutput(String path, String dstPath) {
            return setPath(path, dstPath);
        }

        public Builder setRemoveAudio(boolean noAudio) {
            return setNoAudio(noAudio);
        }

        public Builder hardwareEncode(boolean hardwareEncode) {
            this.hardwareEncode = hardwareEncode;
            return this;
        }

        public Builder setReencode(boolean hardwareEncode) {
            return hardwareEncode(hardwareEncode);
        }

        public Builder cropRect(Rect rect) {
            this.rect = rect;
            return this;
        }

        public Builder targetSize(ExportConfig targetSize) {
            this.targetSize = targetSize;
            return this;
        }

        /**
         * The constructor is private, so a builder can be obtained only here.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        public MediaTranscodeHelper build() {
            MediaTranscodeHelper mediaTranscodeHelper = new MediaTranscodeHelper();
            mediaTranscodeHelper.setNoAudio(this.noAudio);
            mediaTranscodeHelper.setMediaTime(this.startTime, this.duration);
            mediaTranscodeHelper.setHardwareEncode(this.hardwareEncode);
            mediaTranscodeHelper.setPath(this.path, this.dstPath);
            // A null rect or targetSize is skipped, leaving the helper's own null defaults.
            if (this.rect != null) {
                mediaTranscodeHelper.setRect(this.rect);
            }
            if (this.targetSize != null) {
                mediaTranscodeHelper.setTargetSize(this.targetSize);
            }
            return mediaTranscodeHelper;
        }
    }
}
