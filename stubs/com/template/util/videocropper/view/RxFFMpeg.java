// Stand-in for RxFFMpeg, the app's Rx wrapper over a native ffmpeg build, which no registry serves
// and which can't load here: called members only. Each command runs through FfmpegRunner (the
// system's ffmpeg) on the io scheduler, emitting its progress; a failed command ends in the error
// that the cropper reads (a JSON map of error, type and msg).
package com.template.util.videocropper.view;

import com.zalsaza.ffmpeg.FfmpegRunner;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class RxFFMpeg {

    static final String COMMAND_FAILED = "{\"error\":\"0\",\"type\":\"-1\",\"msg\":\"ffmpeg failed\"}";

    /**
     * Runs an ffmpeg command line, emitting progress (0 to 1).
     */
    public Observable<Float> executeCmdObservable(String command) {
        return Observable.<Float>create(emitter -> {
            if (new FfmpegRunner().executeCmd(command, emitter::onNext)) {
                emitter.onNext(1f);
                emitter.onComplete();
            } else {
                emitter.onError(new RuntimeException(COMMAND_FAILED));
            }
        }).subscribeOn(Schedulers.io());
    }

    public void cancel() {
    }

    public void release() {
    }
}
