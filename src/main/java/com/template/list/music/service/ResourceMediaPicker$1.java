package com.template.list.music.service;

import android.util.Pair;

import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.media.VideoEditListener;
import com.template.util.retrofithttpclient.net.FileCallbackObserver;

/**
 * Adapts a file download callback to VideoEditListener. The listener must be assigned before
 * either callback runs, or it throws NullPointerException.
 */
class ResourceMediaPicker$1 extends FileCallbackObserver<Pair<String, String>> {
    VideoEditListener listener;

    @Override
    public void onSuccess(Pair<String, String> file) {
        this.listener.onComplete();
    }

    @Override
    public void onFailure(Throwable e) {
        // The original error is kept as the cause.
        this.listener.onError(new VideoEditException("下载语音数据失败", e));
    }
}
