/*
 * Holds one track's parsed beat and PCM lists and finds the entry nearest a playback time. Both
 * lookups run the same binary search and need their list sorted by ascending time; an entry is
 * returned only when it lies within 40 of the requested time, otherwise null.
 */
package com.template.list.music.repo;

import com.template.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class MusicBeatConfig {

    /**
     * 拍点
     */
    public final List<BeatInfo> mBeatInfos;

    /**
     * 节奏
     */
    public final List<PcmInfo> mPcmInfos;


    public MusicBeatConfig(List<BeatInfo> mBeatInfos, List<PcmInfo> mPcmInfos) {
        this.mBeatInfos = mBeatInfos;
        this.mPcmInfos = mPcmInfos;
    }

    public PcmInfo findRhythmInfoPcm(long musicDownPlayTime) {
        if (mPcmInfos == null || mPcmInfos.isEmpty()) {
            return null;
        }
        int lo = 0, hi = mPcmInfos.size() - 1;
        // The loop narrows to two neighbours lo and hi; e.g. times 0,100,200,300 and target 230
        // end with lo=2, hi=3, then 300 is 70 away but 200 is 30 away, so the entry at 200 is
        // returned.
        while (lo + 1 < hi) {
            int mid = lo + (hi - lo) / 2;
            PcmInfo pcmInfo = mPcmInfos.get(mid);
            long midVal = pcmInfo.time;
            int sign = midVal < musicDownPlayTime ? -1 : (midVal == musicDownPlayTime ? 0 : 1);

            if (sign < 0) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        PcmInfo loVal = mPcmInfos.get(lo);
        if (loVal.time == musicDownPlayTime) {
            return loVal;
        }
        PcmInfo hiVal = mPcmInfos.get(hi);
        // hi is checked first, so when both neighbours are within 40 the later one wins; an exact
        // match that landed on hi also passes here with difference 0.
        if (Math.abs(hiVal.time - musicDownPlayTime) < 40L) {
            return hiVal;
        } else if (Math.abs(musicDownPlayTime - loVal.time) < 40L) {
            return loVal;
        } else {
            return null;
        }
    }

    public BeatInfo findRhythmInfoBeat(long musicDownPlayTime) {
        if (mBeatInfos == null || mBeatInfos.isEmpty()) {
            return null;
        }
        // Same search as findRhythmInfoPcm over beat entries; a one-element list skips the loop
        // with lo = hi = 0.
        int lo = 0, hi = mBeatInfos.size() - 1;
        while (lo + 1 < hi) {
            int mid = lo + (hi - lo) / 2;
            BeatInfo beatInfo = mBeatInfos.get(mid);
            long midVal = beatInfo.time;
            int sign = midVal < musicDownPlayTime ? -1 : (midVal == musicDownPlayTime ? 0 : 1);
            if (sign < 0) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        BeatInfo loVal = mBeatInfos.get(lo);
        if (loVal.time == musicDownPlayTime) {
            return loVal;
        }
        BeatInfo hiVal = mBeatInfos.get(hi);
        if (Math.abs(hiVal.time - musicDownPlayTime) < 40L) {
            return hiVal;
        } else if (Math.abs(musicDownPlayTime - loVal.time) < 40L) {
            return loVal;
        } else {
            return null;
        }
    }

}
