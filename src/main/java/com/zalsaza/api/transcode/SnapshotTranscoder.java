/*
 * Wraps a VideoSnapshot built in the constructor from the snapshot path and frequency fields,
 * which still hold their initializer values at that point.
 */
package com.zalsaza.api.transcode;

import com.zalsaza.mediacodec.VideoSnapshot;

public class SnapshotTranscoder {
    public static final String TAG = "for";
    VideoSnapshot snapshotter;
    private String mSnapshotPath = "";
    private float mSnapshotFrequency = 0;
    public SnapshotTranscoder(){
        snapshotter = new VideoSnapshot(mSnapshotPath,mSnapshotFrequency);
    }

}
