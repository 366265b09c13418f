/*
 * Declares video and audio data types, two track indices starting at -1, a buffer size of 1024 ×
 * 1024 and an initialization flag starting false.
 */
package com.zalsaza.datamanager;

import android.annotation.TargetApi;

import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(16)
public class MediaDataExtractor
{

    public enum MediaDataType
    {
        MEDIA_DATA_TYPE_VIDEO,
        MEDIA_DATA_TYPE_AUDIO,
    }

    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private int bufferSize = 1048576;
    private AtomicBoolean mInited = new AtomicBoolean(false);



}
