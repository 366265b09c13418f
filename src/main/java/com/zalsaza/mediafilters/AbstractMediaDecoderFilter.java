package com.zalsaza.mediafilters;

import android.media.MediaFormat;

/**
 * A pipeline filter that decodes one stream: it is set up with the stream's format, asked to
 * decode when samples or room arrive, and released at the end.
 */
public abstract class AbstractMediaDecoderFilter extends AbstractYYMediaFilter {
    protected MediaFormat mMediaFormat;

    public void initDecoder(MediaFormat mediaFormat) {
        mMediaFormat = mediaFormat;
    }

    public void releaseDecoder() {
        mMediaFormat = null;
    }

    public abstract void decodeFrame();
}
