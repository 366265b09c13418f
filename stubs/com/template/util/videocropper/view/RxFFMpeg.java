// Stand-in for RxFFMpeg, the app's Rx wrapper over a native ffmpeg build, which no registry serves
// and which can't load here: called members only. Every command ends in the error that the
// cropper reads (a JSON map of error, type and msg), so a trim reports failure and writes nothing.
package com.template.util.videocropper.view;

import io.reactivex.Observable;

public class RxFFMpeg {

    static final String ENGINE_MISSING = "{\"error\":\"0\",\"type\":\"-1\",\"msg\":\"ffmpeg is not available\"}";

    /**
     * Runs an ffmpeg command line, emitting progress (0 to 1).
     */
    public Observable<Float> executeCmdObservable(String command) {
        return Observable.error(new RuntimeException(ENGINE_MISSING));
    }

    public void cancel() {
    }

    public void release() {
    }
}
