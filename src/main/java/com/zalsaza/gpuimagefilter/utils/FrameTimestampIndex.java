/*
 * Looks up decoded frames by timestamp: a binary search finds the first frame later than the
 * target, and whichever neighbour is closer is reported if it lies within the error limit.
 */
package com.zalsaza.gpuimagefilter.utils;

import java.util.List;

public class FrameTimestampIndex {
    public static class Frame {
        public long timestamp;
        public int width;
        public int height;
        public int channel;
        public byte[] data;
    }

    public List<Frame> frames;

    public static class SearchResult {
        public int pos = -1;
        public boolean found = false;
    }

    // 搜索使用二分查找
    public SearchResult findNearestFrame(long ts, int timeErrLimit) {
        SearchResult result = new SearchResult();
        // Frames must be sorted by ascending timestamp; the search ends at the first index whose
        // timestamp exceeds ts. With stamps 0, 33 and 66, ts 40 gives pos 2.
        int l = 0, r = frames.size();

        while (l < r) {
            int mid = (l + r) / 2;
            if (ts < frames.get(mid).timestamp) {
                r = mid;
            } else {
                l = mid + 1;
            }
        }
        result.pos = l;

        // 比较左右帧离ts的差距
        long lt = Integer.MAX_VALUE;
        long rt = Long.MAX_VALUE;
        if (result.pos < frames.size()) {
            rt = Math.abs(frames.get(result.pos).timestamp - ts);
        }
        if (result.pos > 0) {
            lt = Math.abs(frames.get(result.pos - 1).timestamp - ts);
        }

        // 当其中一个帧与时间戳相差小于误差限制时返回它
        if (Math.min(lt, rt) < timeErrLimit) {
            result.found = true;
            if (lt < rt) {
                result.pos--;
            }
        }
        return result;
    }
}
