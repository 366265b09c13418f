package com.zalsaza.gpuimagefilter.utils;

import java.util.List;

/**
 * The beats (ms) and loudness samples of a music rhythm config.
 */
public class RhythmInfo {
    public List<Long> rhythmInfoBeatList;
    public List<Float> rhythmInfoPcmList;
}
