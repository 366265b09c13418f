package com.zalsaza.ymrmodel;

/**
 * What a sample listener may attach to the frame being made: the music spectrum the rhythm
 * effects read.
 */
public class MediaSampleExtraInfo {
    private byte[] mRhythmFrequencyData;

    public void setRhythmFrequencyData(byte[] data) {
        mRhythmFrequencyData = data;
    }
}
