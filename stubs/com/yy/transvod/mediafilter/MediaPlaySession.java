// Stand-in for the native transvod play session (libtransvod), which no registry serves and which
// is not rebuilt here: called members only. It decodes and draws nothing. Each play reads its
// source on the session's own thread (an http(s) url downloaded to a temporary file through the
// JVM's proxy, else a file path or file: url) and has the system's ffprobe (Debian's ffmpeg
// package) read the video's size and duration; the play then runs in real time. Events go to the
// callback with the url as obj: 5000 state (arg1: 1 opening, 2 playing, 3 ended, 4 paused,
// 5 stopped; the error state 6 is sent as 5010 only), 5005 file size (bytes), 5015 video size
// (width, height), 5002 duration (ms), 5004 cached time (ms: the whole file is at hand),
// 5003 played time (ms, every 200 ms), 5016 seek done, 5101 a loop starts again, 5017 play end,
// 5010 error (arg1 1: source not reached, 2: not a readable video; arg2 the HTTP status). The
// render tells its callback of the first frame once the video is read. setNumberOfLoops(n) plays
// n more times, a negative n for ever.
package com.yy.transvod.mediafilter;

import android.content.Context;
import android.os.Message;

import com.yy.transvod.api.IVideoRender;
import com.yy.transvod.api.IVodPlayer;
import com.yy.transvod.utils.TLog;
import com.yy.transvod.yyplayer.UrlOption;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaPlaySession implements IVodPlayer {
    private static final AtomicInteger NEXT_UID = new AtomicInteger(1);
    private static final int TICK_MS = 200;

    private final int uid = NEXT_UID.getAndIncrement();
    private final Render render = new Render();
    private Callback callback;
    private volatile int state = 0;
    private String url;
    // guarded by this: the current play (a new play or a release ends the one before), its
    // position, a seek not yet done (-1 none) and the loops asked
    private int play;
    private long position;
    private long seekTime = -1;
    private int loops;

    public MediaPlaySession(YYPlayerProtocol.PlayerConfig config) {
    }

    @Override public void setCallback(Callback callback) { this.callback = callback; }
    @Override public void setup(Context context, Object playerView) {}
    @Override public IVideoRender getVideoRender() { return render; }
    @Override public int getUid() { return uid; }
    @Override public int getNetCodec() { return 0; }
    @Override public int getState() { return state; }
    @Override public synchronized void setState(int state) { this.state = state; }
    @Override public void play(String url) { play(url, new UrlOption()); }

    @Override
    public void play(String url, UrlOption urlOption) {
        final int current;
        synchronized (this) {
            this.url = url;
            state = 1;
            position = 0;
            seekTime = -1;
            current = ++play;
            notifyAll();
        }
        Thread thread = new Thread(() -> run(url, current), "transvod-" + uid);
        thread.setDaemon(true);
        thread.start();
    }

    @Override public synchronized void pause() { if (state == 1 || state == 2) { state = 4; notifyAll(); } }
    @Override public synchronized void resume() { if (state == 4) { state = 2; notifyAll(); } }
    @Override public synchronized void stop() { if (state == 1 || state == 2 || state == 4) { state = 5; notifyAll(); } }
    @Override public synchronized void release() { state = 0; url = null; play++; notifyAll(); }
    @Override public synchronized void seekTo(long time) { seekTime = Math.max(0, time); notifyAll(); }
    @Override public synchronized void resetSeekTime() { seekTime = -1; }
    @Override public synchronized void setNumberOfLoops(int count) { loops = count; }
    @Override public void setVolume(int volume) {}
    @Override public void setCacheTime(int cacheTime, int flag) {}
    @Override public String getMeta(int totalSize) { return ""; }
    @Override public void clearRender() {}

    /** One play, on its own thread: reads the source, then plays it until it ends or is left. */
    private void run(String source, int current) {
        if (!send(current, 5000, 1, 0)) {
            return;
        }
        Media media = read(source);
        synchronized (this) {
            if (current != play) {
                return;
            }
            if (media.error != 0) {
                if (state != 5) {
                    state = 6;
                    send(current, 5010, media.error, media.status);
                }
                return;
            }
            send(current, 5005, (int) media.size, 0);
            send(current, 5015, media.width, media.height);
            send(current, 5002, media.duration, 0);
            send(current, 5004, media.duration, 0);
            if (state == 1) {
                state = 2;
            }
            int reported = 1;
            boolean shown = false;
            int loopsLeft = loops;
            long last = System.nanoTime();
            while (current == play) {
                long now = System.nanoTime();
                if (state == 2) {
                    position += (now - last) / 1000000;
                }
                last = now;
                if (state != reported) {
                    reported = state;
                    send(current, 5000, state, 0);
                }
                if (state == 5) {
                    return;
                }
                if (!shown) {
                    shown = true;
                    render.firstFrame(source);
                }
                if (seekTime >= 0) {
                    position = Math.min(seekTime, media.duration);
                    seekTime = -1;
                    send(current, 5016, 0, 0);
                }
                if (state == 2 && position >= media.duration) {
                    if (loopsLeft == 0) {
                        send(current, 5003, media.duration, 0);
                        send(current, 5017, 0, 0);
                        state = 3;
                        send(current, 5000, 3, 0);
                        return;
                    }
                    loopsLeft = loopsLeft > 0 ? loopsLeft - 1 : loopsLeft;
                    position = 0;
                    send(current, 5101, 0, 0);
                }
                if (state == 2) {
                    send(current, 5003, (int) position, 0);
                }
                try {
                    wait(TICK_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Sends an event of the given play; false once another play or a release has ended it. */
    private synchronized boolean send(int current, int what, int arg1, int arg2) {
        if (current != play || callback == null) {
            return false;
        }
        callback.handleMessage(Message.obtain(null, what, arg1, arg2, url));
        return true;
    }

    /** What ffprobe read of a source, or why it could not be read. */
    private static final class Media {
        long size;
        int width;
        int height;
        int duration;
        int error;
        int status;
    }

    private static Media read(String source) {
        Media media = new Media();
        File file = null;
        boolean temporary = false;
        try {
            if (source.startsWith("http:") || source.startsWith("https:")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                media.status = connection.getResponseCode();
                if (media.status / 100 != 2) {
                    media.error = 1;
                    return media;
                }
                file = File.createTempFile("transvod", null);
                temporary = true;
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } else {
                file = source.startsWith("file:") ? new File(URI.create(source)) : new File(source);
            }
            if (!file.isFile()) {
                media.error = 1;
                return media;
            }
            media.size = file.length();
            media.error = 2;
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream=width,height:format=duration", "-of", "default=noprint_wrappers=1",
                    file.getPath()).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] pair = line.split("=", 2);
                if (pair.length == 2 && pair[1].matches("[0-9.]+")) {
                    double value = Double.parseDouble(pair[1]);
                    if ("width".equals(pair[0])) {
                        media.width = (int) value;
                    } else if ("height".equals(pair[0])) {
                        media.height = (int) value;
                    } else if ("duration".equals(pair[0])) {
                        media.duration = (int) Math.round(value * 1000);
                    }
                }
            }
            if (process.waitFor() == 0 && media.width > 0 && media.height > 0 && media.duration > 0) {
                media.error = 0;
            }
        } catch (IOException | IllegalArgumentException e) {
            TLog.error("MediaPlaySession", "can't read " + source + ": " + e);
            media.error = media.error == 0 ? 1 : media.error;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            media.error = 2;
        } finally {
            if (temporary) {
                file.delete();
            }
        }
        return media;
    }

    /** The render: draws nothing, and tells its callback when a play's first frame is ready. */
    private static final class Render implements IVideoRender {
        private volatile IVideoRender.Callback callback;

        @Override public void setCallback(IVideoRender.Callback callback) { this.callback = callback; }
        @Override public void setClearColor(float r, float g, float b, float a) {}
        @Override public void setDisplayMode(int mode) {}
        @Override public void setRotateMode(int mode) {}
        @Override public void setOrientateMode(int mode) {}
        @Override public void setMode(int displayMode, int rotateMode, int orientateMode) {}

        void firstFrame(String url) {
            IVideoRender.Callback listener = callback;
            if (listener != null) {
                listener.onFirstFramePresented(url);
            }
        }
    }
}
