/*
 * Runs FFmpeg command lines through one RxFFMpeg instance to trim, crop and scale, or trim then
 * crop a video, and reports progress, completion, errors and extra info to a single
 * CropperListener. Each startCrop variant formats its command with Locale.US, so decimals always
 * use a dot, then subscribes an FFMpegObserver. That observer keeps the latest subscription in
 * mDisposable, which cancel() disposes before stopping the running command; release() cancels and
 * then releases RxFFMpeg.
 */
package com.template.util.videocropper;

import android.graphics.Rect;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.template.util.FileUtil;
import com.template.util.GsonUtil;
import com.template.util.videocropper.view.RxFFMpeg;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyVideoCropper {

    private static final String TAG = "MyVideoCropper";
    private RxFFMpeg mRxFFMpeg;
    private Disposable mDisposable;
    private CropperListener mCropperListener;

    public MyVideoCropper() {
        mRxFFMpeg = new RxFFMpeg();
    }


    public void setCropperListener(CropperListener cropperListener) {
        mCropperListener = cropperListener;
    }

    /**
     * Cuts the time range into a temporary file by stream copy, then crops and scales that file
     * into the output. The output path must contain a dot, because the temporary path is built
     * around its last dot: /a/out.mp4 gives /a/out_temp_.mp4.
     */
    public void startCrop(String inputVideoPath, float startTime, float durationTime, Rect rect, int outputWidth, int outputHeight, int outputBitrate, String outputVideoPath) {

        String cmdFormat = "ffmpeg -i \"%s\" -ss %f -t %f -vf \"crop=%d:%d:%d:%d,scale=w=%d:h=%d\" -r 30 -preset ultrafast -b:v %d -strict 2 -bf 0 -y \"%s\"";

        Log.e(TAG, "crop: " + String.format(Locale.US, cmdFormat,
                inputVideoPath, startTime, durationTime,
                rect.width(), rect.height(), rect.left, rect.top,
                outputWidth, outputHeight,
                outputBitrate,
                outputVideoPath));

        //先截取出目标视频片段到临时文件,再对临时文件做裁剪
        String tempVideoFilePath;
        int point = outputVideoPath.lastIndexOf(".");
        tempVideoFilePath = outputVideoPath.substring(0, point) + "_temp_" + outputVideoPath.substring(point);
        String cutCmd = String.format(Locale.US,
                "ffmpeg -ss %f -i \"%s\" -t %f -preset ultrafast -r 30 -b:v %d -strict 2 -bf 0 -c copy -y \"%s\"",
                startTime, inputVideoPath, durationTime, outputBitrate, tempVideoFilePath);
        String cropCmd = String.format(Locale.US,
                "ffmpeg -i \"%s\" -vf \"crop=%d:%d:%d:%d,scale=w=%d:h=%d\" -preset ultrafast -max_muxing_queue_size 9999 -y \"%s\"",
                tempVideoFilePath, rect.width(), rect.height(), rect.left, rect.top, outputWidth, outputHeight, outputVideoPath);

        // concatWith subscribes to the crop command only after the cut command completes, so the
        // crop reads a finished temporary file; an error in the cut ends the chain before the crop
        // starts.
        mRxFFMpeg.executeCmdObservable(cutCmd)
                .concatWith(((Observable) mRxFFMpeg.executeCmdObservable(cropCmd))
                        .map(new Function<Object, Object>() {
                            // If each command reports 0 to 1, a crop progress of 0.4 becomes 1.4
                            // here and then (0.4 + 1) / 2 = 0.7 in onNext.
                            @Override
                            public Object apply(Object progress) {
                                // 第二条命令的进度从一半开始
                                return (Float) progress + 1f;
                            }
                        }))
                .subscribe(new FFMpegObserver() {
                    @Override
                    public void onNext(Object progress) {
                        // 两条命令依次执行,各占一半进度
                        if (mCropperListener != null) {
                            mCropperListener.onProgress((Float) progress / 2);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The temporary cut is deleted before super.onComplete calls the
                        // listener's onEnd.
                        FileUtil.deleteFile(tempVideoFilePath);
                        super.onComplete();
                    }
                });
    }

    /**
     * 按矩形区域裁剪并缩放视频
     */
    public void startCrop(String inputVideoPath, Rect rect, int outputWidth, int outputHeight, int outputBitrate, String outputVideoPath) {

        // crop=width:height:left:top takes the rect's size and top-left corner, then scale resizes
        // the result; a Rect(100, 50, 740, 410) crops 640x360 starting at (100, 50).
        String cmdFormat = "ffmpeg -i \"%s\" -vf \"crop=%d:%d:%d:%d,scale=w=%d:h=%d\" -r 30 -bf 0 -preset ultrafast -b:v %d -strict 2 -y \"%s\"";

        String cmd = String.format(Locale.US, cmdFormat,
                inputVideoPath,
                rect.width(), rect.height(),
                rect.left, rect.top,
                outputWidth,
                outputHeight,
                outputBitrate,
                outputVideoPath);

        Log.e(TAG, "crop: " + cmd);
        mRxFFMpeg.executeCmdObservable(cmd).subscribe(new FFMpegObserver());
    }


    public void startCrop(String inputVideoPath, int startTime, int durationTime, int outputBitrate, String outputVideoPath) {

        // Trims by whole seconds with no crop; with -ss placed after -i, FFmpeg decodes and
        // discards frames up to the start time.
        String cmdFormat = "ffmpeg -i \"%s\" -ss %d -t %d -r 30 -preset ultrafast -b:v %d -bf 0 -strict 2 -y \"%s\"";

        String cmd = String.format(Locale.US, cmdFormat,
                inputVideoPath,
                startTime, durationTime,
                outputBitrate,
                outputVideoPath);

        Log.e(TAG, "crop: " + cmd);
        mRxFFMpeg.executeCmdObservable(cmd).subscribe(new FFMpegObserver());
    }


    /**
     * Works with nothing running: a null or already disposed subscription is skipped, and clearing
     * mDisposable keeps a later cancel from disposing it again.
     */
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
        mRxFFMpeg.cancel();//停止正在执行的命令
    }

    public void release() {
        cancel();
        mRxFFMpeg.release();
    }


    private class FFMpegObserver implements Observer {

        @Override
        public void onSubscribe(Disposable d) {
            // Only the latest run stays cancellable, because starting a new crop disposes any
            // earlier subscription that is still active.
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            mDisposable = d;
        }

        @Override
        public void onNext(Object progress) {
            if (mCropperListener != null) {
                mCropperListener.onProgress((Float) progress);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (mCropperListener != null) {
                // The throwable's message is parsed as a JSON object of strings with the keys
                // error, type and msg. An error value of "0" goes to onError, any other value goes
                // to onExtraInfo, and type is parsed as an int.
                Type MAP_TYPE = new TypeToken<HashMap<String, String>>() {
                }.getType();
                Map<String, String> map = (Map<String, String>) GsonUtil.fromJson(t.getMessage(), MAP_TYPE);

                boolean isError = map.get("error").equals("0");
                int type = Integer.parseInt(map.get("type"));
                String msg = map.get("msg");
                if (isError) {
                    mCropperListener.onError(type, msg);
                } else {
                    mCropperListener.onExtraInfo(type, msg);
                }
            }
        }

        @Override
        public void onComplete() {
            if (mCropperListener != null) {
                mCropperListener.onEnd();
            }
        }
    }


    public interface CropperListener {
        void onProgress(float progress);

        void onEnd();

        void onError(int type, String msg);

        void onExtraInfo(int type, String msg);
    }
}
