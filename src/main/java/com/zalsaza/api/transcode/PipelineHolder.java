/*
 * Holds a MediaHandler created once when the holder is constructed.
 */
package com.zalsaza.api.transcode;

import com.zalsaza.transcode.MediaHandler;

public class PipelineHolder {
    private MediaHandler mediaHandler;
    public PipelineHolder(){
        mediaHandler = new MediaHandler();
    }
}
