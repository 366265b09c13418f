package com.zalsaza.mediafilters;

import com.zalsaza.mediacodec.VideoDecodeType;
import com.zalsaza.toolbox.log.Logger;

/**
 * Holds the decoders of a video; a decoder that fails reports here.
 */
public class VideoDecoderGroupFilter extends AbstractYYMediaFilter {
    public void onDecodeError(VideoDecodeType type, int error, String message) {
        Logger.error("VideoDecoderGroupFilter", type + " decoder error " + error + ": " + message);
    }
}
