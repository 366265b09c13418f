// Stand-in for the native transvod play session (libtransvod), which no registry serves and which
// is not rebuilt here: called members only. With no decoder it renders nothing and sends no
// events; it only keeps the state the caller set (0 idle, 1 opening, 6 paused, 3 stopped).
package com.yy.transvod.mediafilter;

import android.content.Context;

import com.yy.transvod.api.IVideoRender;
import com.yy.transvod.api.IVodPlayer;
import com.yy.transvod.yyplayer.UrlOption;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.util.concurrent.atomic.AtomicInteger;

public class MediaPlaySession implements IVodPlayer {
    private static final AtomicInteger NEXT_UID = new AtomicInteger(1);

    private final int uid = NEXT_UID.getAndIncrement();
    private Callback callback;
    private volatile int state = 0;
    private String url;

    public MediaPlaySession(YYPlayerProtocol.PlayerConfig config) {
    }

    @Override public void setCallback(Callback callback) { this.callback = callback; }
    @Override public void setup(Context context, Object playerView) {}
    @Override public IVideoRender getVideoRender() { return null; }
    @Override public int getUid() { return uid; }
    @Override public int getNetCodec() { return 0; }
    @Override public int getState() { return state; }
    @Override public void setState(int state) { this.state = state; }
    @Override public void play(String url) { play(url, new UrlOption()); }
    @Override public void play(String url, UrlOption urlOption) { this.url = url; state = 1; }
    @Override public void pause() { if (state == 1) state = 6; }
    @Override public void resume() { if (state == 6) state = 1; }
    @Override public void stop() { state = 3; }
    @Override public void release() { state = 0; url = null; }
    @Override public void seekTo(long time) {}
    @Override public void resetSeekTime() {}
    @Override public void setNumberOfLoops(int count) {}
    @Override public void setVolume(int volume) {}
    @Override public void setCacheTime(int cacheTime, int flag) {}
    @Override public String getMeta(int totalSize) { return ""; }
    @Override public void clearRender() {}
}
