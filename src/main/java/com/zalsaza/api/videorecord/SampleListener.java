/*
 * Callback receiving media sample extra info, either with a millisecond timestamp or on its own.
 */
package com.zalsaza.api.videorecord;

import com.zalsaza.ymrmodel.MediaSampleExtraInfo;

public interface SampleListener {
    void onSampleReady(MediaSampleExtraInfo extraInfo, long timestampMill);

    void onSampleInfo(MediaSampleExtraInfo extraInfo);
}
