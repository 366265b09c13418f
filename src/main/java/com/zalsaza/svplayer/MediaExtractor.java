package com.zalsaza.svplayer;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * The platform's extractor with the kind of stream it is for (TYPE_VIDEO, TYPE_AUDIO or
 * TYPE_ALL); the compositor extends it to play several clips as one.
 */
public class MediaExtractor {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_ALL = 3;

    protected final int mType;
    private final android.media.MediaExtractor mExtractor;

    public MediaExtractor(int type) {
        mType = type;
        mExtractor = new android.media.MediaExtractor();
    }

    public void setDataSource(String path) throws IOException {
        mExtractor.setDataSource(path);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mExtractor.setDataSource(context, uri, headers);
    }

    public int getTrackCount() {
        return mExtractor.getTrackCount();
    }

    public MediaFormat getTrackFormat(int index) {
        return mExtractor.getTrackFormat(index);
    }

    public void selectTrack(int index) {
        mExtractor.selectTrack(index);
    }

    public int readSampleData(ByteBuffer buffer, int offset) {
        return mExtractor.readSampleData(buffer, offset);
    }

    public boolean advance() {
        return mExtractor.advance();
    }

    public long getSampleTime() {
        return mExtractor.getSampleTime();
    }

    public void seekTo(long timeUs, int mode) {
        mExtractor.seekTo(timeUs, mode);
    }

    /**
     * 0 while samples come from one stream; the compositor reports a change of clip here
     * (1: the decoder goes on with the new clip's data, 2: the decoder must be drained first).
     */
    public int videoChangedType() {
        return 0;
    }

    public void release() {
        mExtractor.release();
    }
}
