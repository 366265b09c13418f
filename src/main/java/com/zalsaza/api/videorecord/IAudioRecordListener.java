package com.zalsaza.api.videorecord;

/**
 * Told the microphone's volume while recording.
 */
public interface IAudioRecordListener {
    void onVolume(int volume, int maxVolume);
}
