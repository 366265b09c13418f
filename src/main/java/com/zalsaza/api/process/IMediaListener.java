package com.zalsaza.api.process;

/**
 * The listener of an export or conversion, as the other media job listeners.
 */
public interface IMediaListener extends com.zalsaza.api.transcode.TranscodeListener {
}
