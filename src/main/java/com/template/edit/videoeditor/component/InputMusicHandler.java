/*
 * Chain step that writes one music row's result into the template's resource folder. It reads
 * musicPath, the lyric value, musicBean and the clear state from an InputMusicComponent. It
 * rewrites the template's lyric file when a user track is set, then replaces the template's music
 * file with the component's WAV. A copy failure is reported through callback.onError and stops the
 * chain; in every other case dispatch passes control on.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.MusicBean;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.FileUtils;
import com.template.edit.videoeditor.util.OrangeFilterUtil;
import com.template.util.FileUtil;
import com.template.util.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class InputMusicHandler extends ComponentChain {

    private String TAG = "InputMusicHandler";
    /**
     * Application context, used here only to look up error strings.
     */
    private Context context;
    private String inputResourcePath;

    @Override
    void doExecute(@NonNull EditComponent editComponent, EditCallback callback) {
        // The chain must route only InputMusicComponent instances here; any other type fails at
        // this cast.
        prepareMusic((InputMusicComponent) editComponent, callback);
    }

    public InputMusicHandler(Context context, String inputResourcePath) {
        this.context = context.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    /**
     * 准备主音乐和歌词
     * 1. 将输入的主音乐拷贝到工作目录
     * 2. 输出歌词json记录, 歌词时间戳根据剪裁主音乐的起始时间做时移处理
     */
    void prepareMusic(@NonNull InputMusicComponent musicComponent, EditCallback callback) {
        InputBean inputBean = musicComponent.getInputBean();
        String musicOutPath = musicComponent.getMusicPath();
        // The value is the component's lyric text, which is used below as the path of the lrc
        // file.
        String lyricPath = musicComponent.getLyricText();
        // 当主音乐输出音乐文件为空，认为不需要处理主音乐
        if (musicOutPath == null) {
            dispatch(musicComponent, callback);
            return;
        }
        String outPath = VideoEditOptions.getResAbsolutePath(this.inputResourcePath, inputBean.path);
        File outMusicFile = new File(outPath);
        // The lyric file is touched only when a user track is shown, which the visible clear
        // action indicates.
        if (musicComponent.isClearVisible()) {
            if (!TextUtils.isEmpty(lyricPath)) {
                try {
                    MusicBean musicBean = musicComponent.getMusicBean();
                    File outFile = new File(inputBean.getMusicLyric(inputResourcePath));
                    File tempLrc = new File(lyricPath);
                    FileOutputStream fos = new FileOutputStream(outFile);
                    try {
                        // If the lrc source or the output file is missing, an empty JSON array is
                        // written so the lyric file stays valid JSON.
                        if (!tempLrc.exists() || !outFile.exists()) {
                            fos.write("[]".getBytes());
                        } else {
                            int start = 0;
                            if (musicBean != null) {
                                // The clip's start time shifts the lyric timestamps. For example,
                                // a clip that starts at 20000 shifts every line back by that
                                // amount, so the lyrics match the cut audio.
                                start = musicBean.clipStartTime;
                            }
                            String lyricJson = OrangeFilterUtil.buildLrcJson(tempLrc.getPath(), start, inputBean.autoWraoLength);
                            fos.write(lyricJson.getBytes());
                        }
                        fos.flush();
                        fos.close();
                    } finally {
                        FileUtil.safeClose(fos);
                    }
                } catch (IOException e) {
                    MLog.error(TAG, "copy lyric fail", e);
                }
            } else {
                // When no lyric is set, an existing lyric file is emptied to [], which drops the
                // template's own lyric. A missing file is not created.
                File copyFile = new File(inputBean.getMusicLyric(inputResourcePath));
                if (copyFile.exists()) {
                    try {
                        FileOutputStream fos = new FileOutputStream(copyFile);
                        try {
                            fos.write("[]".getBytes());
                            fos.flush();
                            fos.close();
                        } finally {
                            FileUtil.safeClose(fos);
                        }
                    } catch (IOException e) {
                        MLog.error(TAG, "copy lyric fail", e);
                    }
                }
            }
        }
        // The old music file is deleted before the copy opens a new one at the same path.
        FileUtil.deleteFile(outMusicFile);
        FileOutputStream dest = null;
        FileInputStream src = null;
        try {
            dest = new FileOutputStream(outMusicFile);
            src = new FileInputStream(musicOutPath);
            FileUtils.copyStream(src, dest);
        } catch (FileNotFoundException e) {
            callback.onError(musicComponent, new VideoEditException(
                    context.getString(R.string.video_ex_copy_music_error) + "(1)", e));
            return;
        } catch (IOException e) {
            callback.onError(musicComponent, new VideoEditException(
                    context.getString(R.string.video_ex_copy_music_error) + "(2)", e));
            return;
        } catch (Exception e) {
            callback.onError(musicComponent, new VideoEditException(
                    context.getString(R.string.video_ex_copy_music_error) + "(3)", e));
            return;
        } finally {
            FileUtil.safeClose(dest);
            FileUtil.safeClose(src);
        }
        if (inputBean.autoSegmenting) {
            inputBean.getMusicSegmentFilePath(inputResourcePath);
        }
        // The next link runs only when the music copy succeeded.
        dispatch(musicComponent, callback);
    }
}
