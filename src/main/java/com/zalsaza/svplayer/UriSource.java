package com.zalsaza.svplayer;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

/**
 * What a player plays: a video URI (with its request headers) and, when the sound comes from
 * elsewhere, an audio URI; each read opens a fresh extractor.
 */
public class UriSource {
    protected final Context mContext;
    protected final Uri mUri;
    protected final Map<String, String> mHeaders;
    protected final Uri mAudioUri;
    protected final Map<String, String> mAudioHeaders;

    public UriSource(Context context, Uri uri) {
        this(context, uri, null, null, null);
    }

    public UriSource(Context context, Uri uri, Uri audio) {
        this(context, uri, null, audio, null);
    }

    public UriSource(Context context, Uri uri, Map<String, String> headers) {
        this(context, uri, headers, null, null);
    }

    public UriSource(Context context, Uri uri, Map<String, String> headers, Uri audio, Map<String, String> audioHeaders) {
        mContext = context;
        mUri = uri;
        mHeaders = headers;
        mAudioUri = audio;
        mAudioHeaders = audioHeaders;
    }

    public MediaExtractor getVideoExtractor() throws IOException {
        MediaExtractor extractor = new MediaExtractor(MediaExtractor.TYPE_VIDEO);
        extractor.setDataSource(mContext, mUri, mHeaders);
        return extractor;
    }

    /**
     * The audio URI's extractor, or the video URI's when there is no separate audio.
     */
    public MediaExtractor getAudioExtractor() throws IOException {
        MediaExtractor extractor = new MediaExtractor(MediaExtractor.TYPE_AUDIO);
        if (mAudioUri != null) {
            extractor.setDataSource(mContext, mAudioUri, mAudioHeaders);
        } else {
            extractor.setDataSource(mContext, mUri, mHeaders);
        }
        return extractor;
    }
}
