package com.template.edit.videoeditor.component;

import com.template.util.log.MLog;

import java.util.concurrent.CountDownLatch;

import com.zalsaza.api.transcode.TranscodeListener;

/**
 * Only releases its latch, on end or error alike; the latch must be set before the encoder
 * reports.
 */
class InputMultiVideoHandler$4 implements TranscodeListener {
    CountDownLatch latch;

    @Override
    public void onProgress(float percent) {
        MLog.w("InputMultiVideoHandler", "图片转视频进度: %.2f", percent);
    }

    @Override
    public void onError(int what, String msg) {
        latch.countDown();
    }

    @Override
    public void onEnd() {
        latch.countDown();
    }

    @Override
    public void onExtraInfo(int arg1, String arg2) {}
}
