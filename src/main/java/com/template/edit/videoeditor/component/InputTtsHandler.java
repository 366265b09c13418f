/*
 * Chain step that turns an InputStringComponent's text into a speech audio file at the bean's
 * ttsPath, then dispatches the component onward. A cached wav, named by an MD5 of the text and the
 * voice settings, is copied when present; otherwise TextToSpeechHelper synthesizes the audio and
 * its callback copies the result to ttsPath and to the cache. Dispatch may therefore happen later,
 * from inside the synthesis callback, and any copy or synthesis failure ends the chain through
 * callback.onError.
 */
package com.template.edit.videoeditor.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.util.Md5Util;
import com.template.edit.videoeditor.util.TextToSpeechHelper;
import com.template.edit.videoeditor.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Description: 为 InputStringComponent 的文本内容生成 TTS 音频
 */

public class InputTtsHandler extends ComponentChain {

    private Context context;
    private String inputResourcePath;

    public InputTtsHandler(Context appContext, String inputResourcePath) {
        this.context = appContext.getApplicationContext();
        this.inputResourcePath = inputResourcePath;
    }

    void process(@NonNull final InputStringComponent component, final EditCallback callback) {
        InputBean bean = component.getBean();
        final String text = component.getInputText();

        // 如果输入为空，则什么都不做
        if (text == null) {
            Log.w("VideoEditorAPI", "InputTTSHandler 用户没输入内容");
            dispatch(component, callback);
            return;
        }

        // 如果不需要生成tts文件，那么继续处理
        if (!needsTtsGeneration(bean, text)) {
            // A blank ttsPath or empty text means no audio is wanted, so the step only passes the
            // component on.
            dispatch(component, callback);
            return;
        }

        // 生成并写入 tts 文件
        final String ttsFile = VideoEditOptions.getResAbsolutePath(inputResourcePath, bean.ttsPath);
        // The cache file sits under the resource path with a hashed name, so identical text with
        // identical voice settings reuses earlier audio.
        final File cacheFile = new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, ttsCacheFileName(bean, text)));
        // 已有缓存则直接复制到 ttsPath
        if (hasCachedTts(bean, text)) {
            try {
                // A failed copy from the cache reports error marker (1) and stops without
                // dispatching.
                FileUtils.copyFile(cacheFile, new File(ttsFile));
            } catch (IOException e) {
                callback.onError(component,
                        new VideoEditException(context.getString(R.string.video_ex_word_to_tts_fail) + "(1)", e));
                return;
            }
            dispatch(component, callback);
            return;
        }
        //生成TTS音频文件, 完成后继续进行后面的操作
        TextToSpeechHelper.synthesizeWav(text, new TextToSpeechHelper.WavCallback() {
            @Override
            public void onSuccess(String wavPath) {
                try {
                    FileUtils.copyFile(new File(wavPath), new File(ttsFile));
                    // A failed cache write is only logged: ttsPath already holds the audio, so the
                    // chain continues.
                    try {
                        FileUtils.copyFile(new File(wavPath), cacheFile);
                    } catch (IOException e) {
                        Log.w("VideoEditorAPI", "InputTTSHandler 缓存写入失败", e);
                    }
                    dispatch(component, callback);
                } catch (IOException e) {
                    callback.onError(component,
                            new VideoEditException(context.getString(R.string.video_ex_word_to_tts_fail) + "(1)", e));
                } catch (Exception e) {
                    callback.onError(component,
                            new VideoEditException(context.getString(R.string.video_ex_word_to_tts_fail) + "(2)", e));
                }
            }

            @Override
            public void onFailure(String message) {
                // The helper's failure message is passed straight into the error.
                callback.onError(component, new VideoEditException(message, ""));
            }
        });
    }

    private boolean needsTtsGeneration(InputBean bean, String text) {
        return !TextUtils.isEmpty(bean.ttsPath) && !TextUtils.isEmpty(text);
    }

    private boolean hasCachedTts(InputBean bean, String text) {
        return new File(VideoEditOptions.getResAbsolutePath(inputResourcePath, ttsCacheFileName(bean, text))).exists();
    }

    /**
     * A change to the text, ttsPath, ttsName, volume or speed gives a different hash and so a
     * fresh synthesis.
     */
    private String ttsCacheFileName(InputBean bean, String text) {
        return Md5Util.md5(String.format(Locale.getDefault(),
                "content:%s, tts_path:%s,tts_name:%s,tts_volume:%d,tts_speed:%d",
                text,
                bean.ttsPath,
                bean.ttsName,
                bean.ttsVolume,
                bean.ttsSpeed)) + ".wav";
    }

    @Override
    void doExecute(@NonNull EditComponent component, EditCallback callback) {
        process((InputStringComponent) component, callback);
    }
}
