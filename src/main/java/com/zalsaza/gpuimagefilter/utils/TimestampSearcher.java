package com.zalsaza.gpuimagefilter.utils;

import java.util.List;

public class TimestampSearcher{
    public List<BodyFrameData> entries;
    public static class SearchResult{
        public boolean found = false;
        public int pos = -1;
    }

    /**
     * entries must be sorted by ascending timestamp. The nearer of the entries around the
     * insertion point is taken, the earlier one on a tie, each within 40. For [0,40,80], 40 gives
     * pos 1, 50 gives pos 1 and 70 gives pos 2.
     */
    public SearchResult findNearest(long timestamp){
        SearchResult r = new SearchResult();

        int left = 0;
        int right = entries.size();
        int mid = -1;
        while(left < right){
            mid = (left + right)/2;
            long midval = entries.get(mid).timestamp;
            if(timestamp < midval){
                right = mid;
            }else{
                left = mid + 1;
            }
        }

        r.pos = left;
        if(r.pos > 0 && Math.abs(entries.get(r.pos - 1).timestamp - timestamp) < 40
                && (r.pos >= entries.size()
                    || Math.abs(entries.get(r.pos - 1).timestamp - timestamp) <= Math.abs(entries.get(r.pos).timestamp - timestamp))){
            r.found = true;
            r.pos--;
        } else if(r.pos < entries.size() && Math.abs(entries.get(r.pos).timestamp - timestamp) < 40){
            r.found = true;
        }

        return r;
    }
}
