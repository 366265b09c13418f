/*
 * Runs a video export as one RxJava chain: prepareBean adds watermark effects to the player filter
 * session on an io thread, notifyStart reports the start, clipAndExport may trim the source with
 * FFmpegHelper and then captures the filter config and removes the watermark effects, and
 * runExport blocks an io thread on a VideoTranscoder until the ExportVideoDisposable latch is
 * released. Results reach the main thread through an inner observer that toggles the exporting
 * flag and forwards success, failure and progress to the wrapper around the caller's callback.
 * Each export's wrapper is tracked in the CompositeDisposable so unSubscribe can cancel it.
 */
package com.template.edit.videoeditor.export;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.template.edit.videoeditor.bean.VideoExportBean;
import com.template.edit.videoeditor.util.FFmpegHelper;
import com.template.util.YYFileUtils;
import com.template.util.log.MLog;
import com.zalsaza.EncodeInfo;
import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.api.transcode.VideoTranscoder;
import com.zalsaza.api.videorecord.SampleListener;
import com.zalsaza.audio.CachedFileAudioPlayer;
import com.zalsaza.audio.FFTProcessor;
import com.zalsaza.filter.VideoFilter;
import com.zalsaza.gpuimagefilter.base.PlayerFilterSessionWrapper;
import com.zalsaza.toolbox.file.FileUtil;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.athena.util.VersionUtil;

public class ExportVideoHandle {

    /**
     * 是否制作中
     */
    private boolean exporting;

    /**
     * Set true in the observer's onSubscribe and back to false only in onSuccess or onFailure.
     */
    public boolean isExporting() {
        return exporting;
    }

    /**
     * Tracks each in-flight export's ExportVideoDisposable; entries are added on subscribe and
     * removed on success or failure.
     */
    private CompositeDisposable compositeDisposable;

    private Context mContext;

    /**
     * Returns false when either the disposable or the composite is null; otherwise
     * CompositeDisposable.remove disposes the entry and reports whether it was tracked.
     */
    public boolean removeDisposable(Disposable disposable) {
        return disposable != null && compositeDisposable != null ? compositeDisposable.remove(disposable) : false;
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * clear disposes every tracked export but leaves the composite usable, so later exportVideo
     * calls can still add to it.
     */
    public void unSubscribe(){
        if (compositeDisposable != null){
            compositeDisposable.clear();
        }
    }

    public ExportVideoHandle(Context context) {
        exporting = false;
        compositeDisposable = new CompositeDisposable();
        // Keeps the application context, which runExport and prepareBean later pass to
        // VideoFilter, the transcoder and the watermark helper.
        mContext = context.getApplicationContext();
    }

    public void exportVideo(final PlayerFilterSessionWrapper playerFilterSessionWrapper, final VideoExportBean videoExportBean,
                            ExportCallback<String> exportCallback, ExportStartCallback exportStartCallback) {
        // Wraps the caller's callback; runExport also sets it as the transcoder's media listener
        // and waits on its latch.
        final ExportVideoDisposable exportDisposable = new ExportVideoDisposable(exportCallback);
        ExportCallback observer = new ExportCallback() {
            @Override
            public void onSubscribe(Disposable d) {
                exporting = true;
                // Hands the chain's real subscription to the wrapper before the wrapper is tracked
                // and passed to the caller's onSubscribe.
                exportDisposable.setDelegateDisposable(d);
                //在获取到真正的disposable之后，调用代理callback的onSubscribe方法
                addDisposable(exportDisposable);
                if (exportDisposable != null) {
                    exportDisposable.onSubscribe(exportDisposable);
                }
            }

            @Override
            public void onSuccess(Object o) {
                MLog.info("ExportVideoHandle", "save onSuccess", videoExportBean.dstPath);
                exporting = false;
                if (exportDisposable != null) {
                    // Reports the bean's dstPath as the result, matching what getResultPath emits.
                    exportDisposable.onSuccess(videoExportBean.dstPath);
                }
                removeDisposable(exportDisposable);
            }

            @Override
            public void onFailure(Throwable e) {
                MLog.error("ExportVideoHandle", "save onFailure", e);
                exporting = false;
                if (exportDisposable != null) {
                    exportDisposable.onFailure(e);
                }
                removeDisposable(exportDisposable);
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                if (exportDisposable != null) {
                    exportDisposable.onProgress(progress);
                }
            }
        };

        // Order matters: prepareBean adds the watermark effects before clipAndExport reads the
        // filter config, so the exported config includes them; the last observeOn moves the
        // observer callbacks onto the main thread.
        prepareBean(playerFilterSessionWrapper, videoExportBean)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(exportBean -> notifyStart(exportStartCallback, videoExportBean, exportBean))
                .flatMap(exportBean -> exportAfterClip(playerFilterSessionWrapper, videoExportBean, exportDisposable, exportBean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private static void notifyStart(ExportStartCallback exportStartCallback,
                                    VideoExportBean videoExportBean,
                                    VideoExportBean exportBean) throws Exception {
        if (exportStartCallback != null) {
            // Passes the caller's bean; exportBean is the same instance because prepareBean
            // returns it.
            exportStartCallback.onStart(videoExportBean);
        }
    }

    private ObservableSource exportAfterClip(PlayerFilterSessionWrapper playerFilterSessionWrapper,
                                    VideoExportBean videoExportBean,
                                    ExportVideoDisposable exportDisposable,
                                    VideoExportBean exportBean) throws Exception {
        // exportBean is not read here; clipAndExport works on videoExportBean, which is the same
        // object.
        return clipAndExport(playerFilterSessionWrapper, videoExportBean, exportDisposable);
    }

    /**
     * clip and export
     */
    private Observable<String> clipAndExport(PlayerFilterSessionWrapper playerFilterSessionWrapper,
                                          VideoExportBean videoExportBean,
                                          @NonNull ExportVideoDisposable exportDisposable) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Trims only when effect mapping is on and a positive duration is set; otherwise
                // export proceeds at once with the untouched source.
                if (videoExportBean.videoEditBean.useEffectMapping && videoExportBean.videoEditBean.mVideoDuration > 0) {
                    String srcPath = videoExportBean.videoEditBean.mSrcVideoPath;
                    // For example /a/v.mp4 clips to /a/v_1.mp4, which onEnd later copies back over
                    // the source path.
                    String clipPath = srcPath.replace(".mp4", "_1.mp4");
                    FFmpegHelper ffmpegHelper = new FFmpegHelper();
                    ffmpegHelper.setMediaListener(new TranscodeListener() {
                        @Override
                        public void onError(int code, String desc) {
                            if (ffmpegHelper != null) {
                                ffmpegHelper.release();
                            }
                            Log.d("ExportVideoHandle", "onError");
                            // A failed clip still emits, so the export goes on with the original,
                            // unclipped source.
                            emitter.onNext("export");
                        }

                        @Override
                        public void onProgress(float progress) {
                        }

                        @Override
                        public void onEnd() {
                            if (ffmpegHelper != null) {
                                ffmpegHelper.release();
                            }
                            Log.d("ExportVideoHandle", "onEnd");
                            // Overwrites the source with the trimmed clip so runExport, which
                            // reads mSrcVideoPath, exports the clipped video.
                            YYFileUtils.copyFile(clipPath, srcPath);
                            emitter.onNext("export");
                        }

                        @Override
                        public void onExtraInfo(int extraInfoID, String extraInfoData) {
                        }
                    });
                    Log.d("ExportVideoHandle", "begin clip video");
                    // Clips from 0 to mVideoDuration cast to int; the chain continues only when
                    // the listener's onEnd or onError emits.
                    ffmpegHelper.clipVideo(srcPath, 0, (int) videoExportBean.videoEditBean.mVideoDuration, clipPath);
                    Log.d("ExportVideoHandle", "end clip video");
                } else {
                    emitter.onNext("export");
                }
            }
        }).observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(clip -> {
                    MLog.info("ExportVideoHandle", "apply export");
                    if (playerFilterSessionWrapper == null) {
                        throw new Exception("playerFilterSessionWrapper is null");
                    }
                    if (videoExportBean == null) {
                        throw new Exception("videoExportBean is null");
                    }
                    // The config is read before the watermark effects are removed below, so the
                    // exported filter keeps the watermark while the live session drops it.
                    String filterConfig = playerFilterSessionWrapper.getFilterConfig();
                    MLog.info("ExportVideoHandle", "filterConfig=>" + filterConfig);
                    videoExportBean.filter = filterConfig;
                    if (videoExportBean.mWatermark == 1) {
                        if (!videoExportBean.mWatermarkEffectIds.isEmpty()) {
                            for (int effectId : videoExportBean.mWatermarkEffectIds) {
                                playerFilterSessionWrapper.removeFilter(effectId);
                            }
                            // Emptied so the same effect ids are not removed again if this bean is
                            // exported once more.
                            videoExportBean.mWatermarkEffectIds = Collections.emptyList();
                        }
                    }
                }).observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(filerConfig -> runExport(videoExportBean, exportDisposable, filerConfig))
                .map(returnPath -> getResultPath(videoExportBean, returnPath));
    }

    /**
     * Blocks the calling io thread from startExport until the wrapper's latch is released, then
     * frees the spectrum player and the transcoder, and throws unless the export succeeded or was
     * disposed.
     */
    private void runExport(VideoExportBean videoExportBean, ExportVideoDisposable exportDisposable, String filterConfig) throws Exception {
        MLog.info("ExportVideoHandle", "start export");
        if (mContext == null) {
            throw new Exception("mContext is null");
        }
        if (videoExportBean == null || videoExportBean.videoEditBean == null) {
            throw new Exception("videoExportBean or videoEditBean is null");
        }
        final String dstPath = videoExportBean.dstPath;
        final String srcPath = videoExportBean.videoEditBean.mSrcVideoPath;

        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) {
            throw new Exception("srcPath or desPath is empty!");
        }
        File file = new File(srcPath);
        if (!file.exists()) {
            String error = "";
            error += "videoExportBean videoinfo（" ;
            error += videoExportBean == null ? "null" : "duration：" + videoExportBean.videoDuration;
            error += ")";
            error += "  bean（";
            error += videoExportBean.videoEditBean == null ? "null" : "duration：" + videoExportBean.videoEditBean.mVideoDuration;
            error += ")";
            error += "  srcPath=" + srcPath;
            throw new Exception("bg video is no find");
        }
        VideoFilter filter = new VideoFilter(mContext);
        String music = videoExportBean.videoEditBean.mBgMusicPath;
        float videoVolume = videoExportBean.videoEditBean.mBgVideoVolRate;
        filter.setMusicVolume(videoExportBean.videoEditBean.mBgMusicVolRate);
        filter.setVideoVolume(videoVolume);

        // A valid magic audio path takes precedence; the background music path is used only when
        // there is none.
        if (!FileUtil.isInvalidPath(videoExportBean.mMagicAudioFilePath)) {
            filter.setMagicAudioPath(videoExportBean.mMagicAudioFilePath);
        } else if (!TextUtils.isEmpty(music)) {
            filter.setBackgroundMusicPath(music);
        }
        int bitrate = videoExportBean.getVideoBitrate();
        // Looks for a face model at the source's folder plus model/of_face, e.g. /a/v.mp4 gives
        // /a/model/of_face, and passes null when it is absent.
        File faceFile = new File(new File(videoExportBean.videoEditBean.mSrcVideoPath).getParent() + File.separator + "model" + File.separator + "of_face");
        String facemodelPath = faceFile.exists() ? faceFile.getPath() : null;
        EncodeInfo.getInstance().setYyVersion(VersionUtil.getLocalName(mContext));
        VideoTranscoder transcoder = new VideoTranscoder(mContext, srcPath, dstPath, filter, true, false, facemodelPath);

        transcoder.setBitrateMode(21);
        // Passes the bean's bitrate divided by 1000 as a float, e.g. 2500000 becomes 2500.0.
        transcoder.setBitrate(bitrate / 1000f);
        SpectrumCallback spectrumCallback = null;
        // Spectrum data is built only when needFrequency is set, replaying mBgMusicPath alongside
        // the encoded samples.
        if (videoExportBean.videoEditBean.needFrequency) {
            spectrumCallback = new SpectrumCallback(videoExportBean.videoEditBean.mBgMusicPath);
            transcoder.setMediaInfoRequireListener(spectrumCallback);
        }
        //应用滤镜
        if (!TextUtils.isEmpty(videoExportBean.filter)) {
            transcoder.setFilterConfig(videoExportBean.filter);
            // The same config goes to both the transcoder and its filter session.
            transcoder.getFilterSession().setFilterJson(videoExportBean.filter);
        }
        transcoder.setMediaListener(exportDisposable);
        // The wrapper holds the transcoder until releaseExporter below.
        exportDisposable.setExporter(transcoder);
        Exception startError = null;
        try {
            transcoder.startExport();
        } catch (Exception e) {
            MLog.error("ExportVideoHandle", "start export error ", e);
            startError = e;
            // Releases the latch so the await below returns at once instead of blocking on an
            // export that never started.
            exportDisposable.getLatch().countDown();
        }
        try {
            exportDisposable.getLatch().await();
        } catch (InterruptedException e) {
            // On interrupt the latch is released and the cleanup below still runs.
            exportDisposable.getLatch().countDown();
            MLog.error("ExportVideoHandle", "export error ", e);
        }
        if (spectrumCallback != null) {
            spectrumCallback.release();
        }
        exportDisposable.releaseExporter();
        // A disposed export ends without an error; otherwise the listener's error wins over the
        // start error, and a generic exception is used when neither exists.
        if (!exportDisposable.isSuccess() && !exportDisposable.isDisposed()) {
            Exception exception = exportDisposable.getError();
            if (exception == null) {
                exception = startError;
            }
            throw exception == null ? new Exception("export end error") : exception;
        }
    }

    private static String getResultPath(VideoExportBean videoExportBean, String returnPath) throws Exception {
        MLog.info("ExportVideoHandle", "end export");
        return videoExportBean.dstPath;
    }

    private Observable<VideoExportBean> prepareBean(PlayerFilterSessionWrapper playerFilterSessionWrapper, VideoExportBean videoExportBean) {
        // Subscribes on the main thread but does the watermark work on an io thread.
        return Observable.just(playerFilterSessionWrapper)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(filterSessionWrapper -> {
                    if (videoExportBean.mWatermark == 1) {
                        // The returned effect ids are kept on the bean so clipAndExport can remove
                        // these effects after reading the filter config.
                        List<Integer> effectIds = WatermarkHelper.getInstance().addWatermarkEffects(filterSessionWrapper, mContext, "", videoExportBean.videoDuration);
                        if (effectIds != null && effectIds.size() > 0) {
                            videoExportBean.mWatermarkEffectIds = new ArrayList<>(effectIds);
                        }
                    }
                    return videoExportBean;
                });
    }

    public static interface ExportStartCallback {
        void onStart(VideoExportBean videoExportBean);
    }

    /**
     * Replays the background music in step with the encoder's sample times and attaches an FFT
     * spectrum of it to the sample info.
     */
    private class SpectrumCallback implements SampleListener {

        private int position = 0;
        private FFTProcessor mFFTProcessor;
        private CachedFileAudioPlayer audioSource;

        public SpectrumCallback(String bgMusicPath) {
            mFFTProcessor = new FFTProcessor();
            mFFTProcessor.init(1024);
            mFFTProcessor.setEnable(true);
            audioSource = new CachedFileAudioPlayer(Integer.MAX_VALUE);
            audioSource.prepare(bgMusicPath, 0, -1, false);
            audioSource.start(0);
        }

        private int frameCount = 0;

        @Override
        public void onSampleInfo(MediaSampleExtraInfo sampleExtraInfo) {
        }

        @Override
        public void onSampleReady(MediaSampleExtraInfo sampleExtraInfo, long sampleDeltaMS) {
            MLog.info("ExportVideoHandle", "sample deltaMS " + sampleDeltaMS);
            frameCount++;
            // Only odd-numbered calls (1st, 3rd, 5th and so on) do any work, so every other sample
            // gets spectrum data.
            if (frameCount % 2 != 1) {
                return;
            }
            byte[] frequencyData = null;
            final int FRAME_DURATION = 20;
            final int SAMPLE_RATE = 44100;
            final int FFT_DATA_PARIES = 512;
            // 20 ms of 16-bit stereo at 44100 Hz: 2 × 20 × 2 × 44100 / 1000 = 3528 bytes.
            final int BUFFER_SIZE = 2 /*bytes*/ * FRAME_DURATION * 2 /*stereo*/ * SAMPLE_RATE / 1000;
            byte[] mSamples = new byte[BUFFER_SIZE];
            float[] fftData = new float[FFT_DATA_PARIES];
            // position persists across calls, so audio is consumed in 20 ms steps up to the sample
            // time and never re-read; a read too short to advance the position stops early.
            while ((position + FRAME_DURATION) < sampleDeltaMS) {
                // With position 0 and sampleDeltaMS 100, full reads happen at 0, 20, 40 and 60,
                // leaving position at 80 for the next call.
                MLog.info("ExportVideoHandle", "read start position " + position);
                int read = audioSource.render(mSamples, mSamples.length, position);
                if (read <= 0) {
                    break;
                }
                mFFTProcessor.pushPcm(mSamples, 0, read, 2);

                // Converts bytes read to milliseconds: a full 3528-byte read advances 20 ms, 1764
                // bytes advance 10 ms, and any read under 177 bytes advances 0 and ends the loop.
                int advance = (int) (read * (long) FRAME_DURATION / mSamples.length);
                if (advance <= 0) {
                    break;
                }
                position += advance;
            }
            if (sampleExtraInfo != null) {
                if (frequencyData == null) {
                    frequencyData = new byte[fftData.length];
                }
                mFFTProcessor.getFftData(fftData, fftData.length);
                for (int i = 0; i < fftData.length; i++) {
                    // Scales each FFT value by 255 and clamps it to the signed byte range, e.g.
                    // 0.2 gives 51 while 0.6 gives 153, which is stored as 127.
                    int tmp = (int) (fftData[i] * 255);
                    if (tmp < Byte.MIN_VALUE) {
                        frequencyData[i] = Byte.MIN_VALUE;
                    } else if (tmp > Byte.MAX_VALUE) {
                        frequencyData[i] = Byte.MAX_VALUE;
                    } else {
                        frequencyData[i] = (byte) tmp;
                    }
                }
                MLog.debug("ExportVideoHandle", "spectrum data " + frequencyData);
                // Attaches 512 values, one per fftData entry, to this sample.
                sampleExtraInfo.setRhythmFrequencyData(frequencyData);
            }
        }

        /**
         * Called by runExport once the latch has been released.
         */
        public void release(){
            mFFTProcessor.destroy();
            audioSource.release();
        }
    }
}
