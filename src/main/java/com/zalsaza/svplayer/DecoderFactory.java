package com.zalsaza.svplayer;

import java.io.IOException;

/**
 * Makes the decoder for a MIME type: the platform decoder.
 */
public class DecoderFactory {
    public static ICodec createDecoderByType(String mimeType, MediaDecoder.CodecType type) throws IOException {
        return new MediaCodecWrapper(mimeType);
    }
}
