package com.yy.transvod.api;

import android.content.Context;
import android.os.Message;

import com.yy.transvod.yyplayer.UrlOption;

/**
 * A play session: fetches, decodes and renders one url at a time and reports through
 * Callback.handleMessage (what = event code, arg1/arg2/obj = values).
 */
public interface IVodPlayer {
    interface Callback {
        void handleMessage(Message msg);
    }

    void setCallback(Callback callback);

    void setup(Context context, Object playerView);

    IVideoRender getVideoRender();

    int getUid();

    int getNetCodec();

    int getState();

    void setState(int state);

    void play(String url);

    void play(String url, UrlOption urlOption);

    void pause();

    void resume();

    void stop();

    void release();

    void seekTo(long time);

    void resetSeekTime();

    void setNumberOfLoops(int count);

    void setVolume(int volume);

    void setCacheTime(int cacheTime, int flag);

    String getMeta(int totalSize);

    void clearRender();
}
