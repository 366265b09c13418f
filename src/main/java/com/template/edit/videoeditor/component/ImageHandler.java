/*
 * Prepares a media input for rendering by putting a video file at the template resource path named
 * by the input's bean. If the input path ends in .mp4, the file is copied straight there. Any
 * other input is first turned into a temporary mp4 by FFmpegHelper and then copied the same way. A
 * null input text skips the work and hands the component on via dispatch. Converter callbacks are
 * posted to the main-thread Handler, and that is the only place the converter is released and
 * cleared.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.FFmpegHelper;
import com.template.edit.videoeditor.util.FileUtils;
import com.template.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageHandler extends ComponentChain {

    /**
     * Created lazily by convertImage, then released and cleared after each conversion ends or
     * fails, so a later image gets a fresh instance.
     */
    private FFmpegHelper converter;
    private Context context;
    /**
     * Bound to the main looper, so the error report and the final copy run on the main thread
     * whatever thread delivers the converter callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String inputResourcePath;

    @Override
    void doExecute(@NonNull EditComponent component, EditCallback callback) {
        // The chain must only hand MediaInputComponent instances to this step; any other type
        // fails the cast.
        handleInput((MediaInputComponent) component, callback);
    }


    public ImageHandler(Context context, String inputResourcePath) {
        // Keeps the application context, so the handler does not hold on to an Activity context.
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    void handleInput(@NonNull MediaInputComponent component, EditCallback callback) {
        InputBean bean = component.getBean();
        String inputPath = component.getInputText();
        if (inputPath == null) {
            dispatch(component, callback);
            return;
        }
        // The old output is deleted first, so a failed copy or conversion leaves no stale file
        // from an earlier run at the target.
        File targetFile = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, bean.path));
        FileUtil.deleteFile(targetFile);
        if (isMp4(inputPath)) {

            copyVideo(component, callback, bean, inputPath, targetFile);

        } else {
            convertImage(component, callback, bean, inputPath, targetFile);
        }
    }

    private boolean isMp4(String path) {
        // Case-insensitive suffix test: "clip.MP4" counts as video, while "clip.mov" goes to image
        // conversion.
        return (path != null && path.toLowerCase().endsWith(".mp4"));
    }

    private void copyVideo(@NonNull MediaInputComponent component, EditCallback callback, InputBean bean, final String inputPath, final File targetFile) {
        try {
            FileUtils.copyFile(new File(inputPath), targetFile);
            dispatch(component, callback);
        } catch (FileNotFoundException e) {
            // The suffixes (1), (2) and (3) tell a missing file, another I/O error and any other
            // exception apart in the message. FileNotFoundException is caught first because it is
            // a kind of IOException.
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }

    private void convertImage(@NonNull final MediaInputComponent component, final EditCallback callback, final InputBean bean, String inputPath, final File targetFile) {

        if (converter == null) {
            converter = new FFmpegHelper();
        }

        // The temp name includes the component's hash code, so two inputs converting at once write
        // to separate files.
        final String tmpFile = VideoEditOptions.getResAbsolutePath(inputResourcePath,
                "temp_img_to_video_wtp_" + component.hashCode() + ".mp4");

        converter.setMediaListener(new com.zalsaza.api.transcode.TranscodeListener() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onError(int what, final String msg) {
                // Reports the converter's code and message, with the last command in the detail,
                // then releases the converter. The target file stays deleted after a failure.
                ImageHandler.this.handler.post(() -> {
                    callback.onError(component,
                            new VideoEditException("handleImageType(" + what + "),"+msg,
                                    "failed to convert image to video:" + (converter != null ? converter.getLastCommand() : ""))
                    );
                    if (converter != null) {
                        converter.release();
                        converter = null;
                    }
                });
            }

            @Override
            public void onExtraInfo(int what, String msg) {

            }

            @Override
            public void onEnd() {
                // The converter is released before the copy. The temp mp4 is then copied to the
                // target, and success or failure is reported through copyVideo just as for a plain
                // video input.
                ImageHandler.this.handler.post(()->{
                    if (converter != null) {
                        converter.release();
                        converter = null;
                    }
                    copyVideo(component, callback, bean, tmpFile, targetFile);
                });
            }
        });

        // Output size and length limit come from the bean. The outcome is reported only through
        // the listener set above.
        converter.imageToVideo(inputPath, bean.width, bean.height, bean.maxLength, tmpFile);
    }
}
