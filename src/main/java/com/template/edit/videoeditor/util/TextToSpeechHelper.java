/*
 * Turns text into a wav file with the platform TextToSpeech engine and reports the result through
 * a WavCallback. One engine is created on first use and shared. Its readiness is passed down an
 * RxJava chain whose observer runs on the IO scheduler, creates a temporary wav file, registers
 * the callback under that file's path and queues the synthesis. The engine's progress listener
 * later finds the callback by that path and reports success or failure exactly once.
 */
package com.template.edit.videoeditor.util;

import android.annotation.SuppressLint;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.template.util.BasicConfig;
import com.template.util.StringUtil;
import com.template.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TextToSpeechHelper {

    /**
     * Created by the first synthesis and reused by every later one.
     */
    private static TextToSpeech ttsEngine;
    /**
     * Starts as true. Only onInit sets it to false, when the default locale is not available;
     * nothing shown sets it back.
     */
    private static boolean ttsReady = true;
    /**
     * The callback of each synthesis the engine is still writing, by its utterance id, the path of
     * its wav file; the engine's one progress listener reports each result to its own caller.
     */
    private static final Map<String, WavCallback> callbacks = Collections.synchronizedMap(new HashMap<>());

    /**
     * @param text 需要通过TextToSpeech合成为音频的文字
     * @param callback 获取合成文字到音频的wav路径的回调
     */
    @SuppressLint("CheckResult")
    public static void synthesizeWav(String text, WavCallback callback) {
        // Empty text is only logged, and the callback is never invoked.
        if (StringUtil.isEmpty(text)) {
            MLog.error("OrangeFilterUtil", "wavWithText fail msg: input txt empty");
            return;
        }
        Observable.create(
                (ObservableEmitter<Boolean> emitter) -> {
                        // The first call emits only once onInit has run, so synthesis waits for
                        // the engine to start. Later calls emit the current flag at once.
                        if(ttsEngine == null) {
                            ttsEngine =
                                    new TextToSpeech(
                                            BasicConfig.getInstance()
                                                    .getAppContext(),
                                            new TextToSpeech.OnInitListener() {
                                                @Override
                                                public void onInit(int status) {
                                                    if (status
                                                            == TextToSpeech
                                                            .SUCCESS) {
                                                        // Uses the default locale at the moment the engine
                                                        // starts.
                                                        int result =
                                                                ttsEngine
                                                                        .setLanguage(
                                                                                Locale
                                                                                        .getDefault());
                                                        // Try to use the current
                                                        // Locale; if it is not
                                                        // available, mark TTS
                                                        // as not ready.
                                                        if (result
                                                                != TextToSpeech
                                                                .LANG_AVAILABLE
                                                                && result
                                                                != TextToSpeech
                                                                .LANG_COUNTRY_AVAILABLE
                                                                && result
                                                                != TextToSpeech
                                                                .LANG_COUNTRY_VAR_AVAILABLE) {
                                                            ttsReady = false;
                                                        }
                                                    }
                                                    // Emits on both success and failure init statuses;
                                                    // only a rejected language changes the flag.
                                                    emitter.onNext(ttsReady);
                                                }
                                            });
                        }
                        else{
                            emitter.onNext(ttsReady);
                        }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(
                                    Disposable d) {}

                            @Override
                            public void onNext(Boolean ready) {
                                // A "fr" default locale, for example, gives "wavWithText fail msg:
                                // language: fr not support".
                                if (!ready) {
                                    if(callback != null) {
                                        callback.onFailure(
                                                String.format(
                                                        "wavWithText fail msg:"
                                                                + " language: %s not"
                                                                + " support",
                                                        Locale.getDefault().getLanguage()));
                                    }
                                    return;
                                }
                                try {
                                    // createTempFile adds its own random part to the millisecond
                                    // prefix, so two calls in the same millisecond still get
                                    // distinct files.
                                    final File file =
                                            File.createTempFile(
                                                    "" + System.currentTimeMillis(), ".wav");
                                    final HashMap<String, String> f = new HashMap<>();
                                    // The wav path serves as the utterance id.
                                    f.put("utteranceId", file.getAbsolutePath());
                                    // The callback is registered before synthesizeToFile, so an
                                    // early onDone still finds it.
                                    callbacks.put(file.getAbsolutePath(), callback);
                                    // The engine reports the end of the writing to this
                                    // listener: onSuccess gets the path only once the audio is
                                    // fully written.
                                    ttsEngine.setOnUtteranceProgressListener(
                                            new UtteranceProgressListener() {
                                                @Override
                                                public void onStart(String utteranceId) {}

                                                @Override
                                                public void onDone(String utteranceId) {
                                                    // Removing the callback before calling it makes each
                                                    // callback fire at most once. A second report for
                                                    // the same id is ignored. The listener is replaced
                                                    // on every call, but because lookup goes through the
                                                    // shared map, the newest listener still serves
                                                    // earlier pending requests.
                                                    WavCallback done = callbacks.remove(utteranceId);
                                                    if(done != null) {
                                                        done.onSuccess(utteranceId);
                                                    }
                                                }

                                                @Override
                                                public void onError(String utteranceId) {
                                                    WavCallback failed = callbacks.remove(utteranceId);
                                                    if(failed != null) {
                                                        // The message carries the constant
                                                        // TextToSpeech.ERROR, not a code specific to this
                                                        // failure.
                                                        failed.onFailure("synthesizeToFile fail : " + TextToSpeech.ERROR);
                                                    }
                                                }
                                            });
                                    // The params map carries the utterance id, and the engine
                                    // writes the audio to the temp file's path.
                                    int result =
                                            ttsEngine.synthesizeToFile(
                                                    text, f, file.getAbsolutePath());
                                    // SUCCESS here means only that the request was queued.
                                    if (result != TextToSpeech.SUCCESS) {
                                        // A refused request is unregistered so its callback does
                                        // not linger, and the caller gets the engine's code.
                                        WavCallback refused = callbacks.remove(file.getAbsolutePath());
                                        if(refused != null) {
                                            refused.onFailure("synthesizeToFile fail : " + result);
                                        }
                                    }
                                } catch (IOException e) {
                                    // A temp-file failure is only logged. Nothing was registered
                                    // yet, so the callback is never called.
                                    MLog.error(
                                            "OrangeFilterUtil", "wavWithText fail msg: ", e);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }

                        });
    }

    /**
     * 回调接口
     */
    public interface WavCallback {
        // 合成成功
        void onSuccess(String localPath);

        // 合成失败
        void onFailure(String msg);
    }
}
