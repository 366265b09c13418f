/*
 * Finds, by binary search over entries sorted by ascending timestamp, the index of the ParamGroup
 * nearest to a query timestamp and within 40 of it, taking the earlier one on a tie. The caller
 * must set entries before calling findNearest, and the result reports found and pos.
 */
package com.zalsaza.gpuimagefilter.utils;

import java.util.List;

public class ByteTimestampSearcher{
    public List<ParamGroup> entries;
    public static class ByteSearchResult{
        public boolean found = false;
        public int pos = -1;
    }

    public ByteSearchResult findNearest(long timestamp){
        ByteSearchResult r = new ByteSearchResult();

        int left = 0;
        int right = entries.size();
        int mid = -1;
        // Ends with left at the first index whose timestamp is greater than the query, or at
        // entries.size() if there is none. For timestamps [100,150] and a query of 160, left ends
        // at 2.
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
        // Continuing the [100,150] example: 150 is 10 away and there is no later entry, so pos
        // becomes 1. A query of 260 is 110 away, so found stays false and pos stays 2.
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
