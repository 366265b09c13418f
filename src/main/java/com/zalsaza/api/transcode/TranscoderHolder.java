/*
 * Holds a TranscodeTask created when the holder is constructed.
 */
package com.zalsaza.api.transcode;

import com.zalsaza.transcode.TranscodeTask;

public class TranscoderHolder {
    TranscodeTask transcoder;
    public TranscoderHolder(){
        transcoder = new TranscodeTask();
    }
}
