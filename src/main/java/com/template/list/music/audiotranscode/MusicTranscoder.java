/*
 * Clips and transcodes an audio file by handing the work to an AudioTranscodeWrapper, held as a
 * VideoTranscoder, while the MediaBase superclass keeps its own listener and cancel state.
 * Listener and cancel calls go to both the superclass and the wrapper, so each side sees them.
 */
package com.template.list.music.audiotranscode;

import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.api.transcode.VideoTranscoder;
import com.zalsaza.mediarecord.MediaBase;

import java.util.concurrent.ExecutorService;

public class MusicTranscoder extends MediaBase {

    private VideoTranscoder transcoder;
    /**
     * Shut down only in release, and only when it is non-null.
     */
    private ExecutorService executorService;

    public MusicTranscoder() {
        // The wrapper is created once here, so every call on this object drives the same
        // transcoder.
        transcoder = new AudioTranscodeWrapper();
    }

    /**
     * The time range goes to setTimeRange before the paths are set and transcode is called.
     */
    public void transcodeMusic(String fileInPath, float startTime, float endTime, String fileOutPath) {
        transcoder.setTimeRange(startTime, endTime);
        transcoder.setPath(fileInPath, fileOutPath);
        transcoder.transcode();
    }

    @Override
    public void setMediaListener(TranscodeListener listener) {
        super.setMediaListener(listener);
        transcoder.setMediaListener(listener);
    }

    @Override
    public void cancel() {
        super.cancel();
        transcoder.cancel();
    }

    @Override
    public void release() {
        super.release();
        if (executorService != null) {
            executorService.shutdownNow();
        }
    }


}
