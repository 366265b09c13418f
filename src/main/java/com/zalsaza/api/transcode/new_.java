package com.zalsaza.api.transcode;

/**
 * The listener of a media job (MediaBase): progress, errors, extra info and the end, as
 * TranscodeListener.
 */
public interface new_ extends TranscodeListener {
}
