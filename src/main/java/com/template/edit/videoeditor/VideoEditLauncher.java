/*
 * Validates the options for starting the video editor and creates the editing fragment only if
 * every check passes. Field checks run before file-system checks, because the directory check
 * builds File objects from paths it does not test for null itself. Every failure throws
 * VideoEditException carrying a localized user message plus an English detail naming the bad field
 * or path.
 */
package com.template.edit.videoeditor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;

import java.io.File;

public class VideoEditLauncher {

    public static Fragment createVideoEditFragment(Context context, @NonNull VideoEditOptions videoEditOptions)
            throws VideoEditException {

        // 启动视频编辑，所需参数的合法性验证.
        validateOptions(context, videoEditOptions);
        // 启动视频编辑，所需的外部文件或文件夹的合法性校验.
        validateResourceDirs(context, videoEditOptions);

        return VideoEditFragment.newInstance(videoEditOptions);

    }

    private static void validateOptions(Context context, VideoEditOptions videoEditOptions) throws VideoEditException {
        if (videoEditOptions == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error1),
                    "VideoEditOptions can not be null!");
        }

        // Empty strings are rejected as well as null.
        if (videoEditOptions.inputResourcePath == null || videoEditOptions.inputResourcePath.length() <= 0) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error2),
                    "VideoEditOptions.inputResourcePath can not be null!");
        }

        if (videoEditOptions.outputVideoPath == null || videoEditOptions.outputVideoPath.length() <= 0) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error3),
                    "VideoEditOptions.outputVideoPath can not be null!");
        }

        // Only null is rejected here; an empty list passes.
        if (videoEditOptions.inputBeanList == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error4),
                    "VideoEditOptions.inputListBean can not be null!");
        }

        // The input bean needs a video path and at least one of the single or multi effect.
        if (videoEditOptions.videoInputBean == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error5),
                    "VideoEditOptions.videoInputBean can not be null!");
        } else {
            if (videoEditOptions.videoInputBean.mVideoPath == null) {
                throw new VideoEditException(context.getString(R.string.video_ex_params_error6),
                        "VideoEditOptions.videoInputBean.mVideoPath can not be null!");
            }
            // 单/多特效
            if (videoEditOptions.videoInputBean.mVideoEffect == null && videoEditOptions.videoInputBean.mMultiVideoEffect == null) {
                throw new VideoEditException(context.getString(R.string.video_ex_params_error7),
                        "VideoEditOptions.videoInputBean.mVideoEffect can not be null!");
            }
        }
        // 输出
        if (videoEditOptions.videoOutputBean == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error8),
                    "VideoEditOptions.videoOutputBean can not be null!");
        }
    }

    private static void validateResourceDirs(Context context, VideoEditOptions videoEditOptions) throws VideoEditException {
        // inputResourcePath is non-null here because validateOptions has already run.
        File inputResourcePathFile = new File(videoEditOptions.inputResourcePath);
        if (!inputResourcePathFile.exists()) {
            // The suffixes (1) to (5) tell file failures apart in the user message; (4) covers
            // both a null and a missing font path.
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(1)",
                    "inputResourcePath:" + videoEditOptions.inputResourcePath + " is not exist.");
        }
        if (!inputResourcePathFile.isDirectory()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(2)",
                    "requires directory, but it's file." + videoEditOptions.inputResourcePath);
        }
        // File.list returns null when the directory cannot be read, so null and empty both count
        // as no files.
        String[] inputResourceDirsFiles = inputResourcePathFile.list();
        if (inputResourceDirsFiles == null || inputResourceDirsFiles.length <= 0) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(3)",
                    "inputResourcePath:" + videoEditOptions.inputResourcePath + " has no file.");
        }

        // The font directory must exist and be a directory but, unlike the input directory, may be
        // empty.
        if (videoEditOptions.fontResourcePath == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(4)",
                    "fontResourcePath:" + videoEditOptions.fontResourcePath + " is not exist.");
        }
        File fontResourceDirFile = new File(videoEditOptions.fontResourcePath);
        if (!fontResourceDirFile.exists()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(4)",
                    "fontResourcePath:" + videoEditOptions.fontResourcePath + " is not exist.");
        }
        if (!fontResourceDirFile.isDirectory()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(5)",
                    "requires directory, but it's file." + videoEditOptions.fontResourcePath);
        }
    }

}
