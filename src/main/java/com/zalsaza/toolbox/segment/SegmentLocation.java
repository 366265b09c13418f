/*
 * Position returned by SegmentUtils.locateSegment: segment index, position within it, and overlap
 * offset or -1.
 */
package com.zalsaza.toolbox.segment;

public class SegmentLocation {
    /**
     * segmentIndex 指向前一段时为相对偏移，否则为 -1
     */
    public long offsetMs;

    /**
     * 现在的position位于第index段
     */
    public int segmentIndex;

    /**
     * 现在相对于segmentStart的偏移值
     */
    public long remainderMs;
}
