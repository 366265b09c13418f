/*
 * All three helpers use the same running sum of scaled startTime minus endTime per transition,
 * truncated to long at each step.
 */
package com.zalsaza.toolbox.segment;

import com.zalsaza.api.common.TransitionConfig;

import java.util.List;

/**
 * 根据转场配置换算时间偏移（配置时间 ×1000×1000）
 */
public class SegmentUtils {
    /**
     * Null transitions return fromOrigin unchanged; otherwise end must be a valid index. Example:
     * transitions (start 2, end 0.5) and (3, 1) with end 1 give fromOrigin + 1,500,000 - 1,000,000
     * = fromOrigin + 500,000.
     */
    public static long computeOffset(long fromOrigin, List<TransitionConfig> transitions, int end) {
        if (transitions == null) {
            return fromOrigin;
        }
        long offset = 0;
        for (int i = 0; i < end; i++) {
            offset = (long) ((long) (offset + transitions.get(i).startTime * 1000.0F * 1000.0F) - transitions.get(i).endTime * 1000.0F * 1000.0F);
        }
        return (long) (offset + fromOrigin - transitions.get(end).endTime * 1000.0F * 1000.0F);
    }

    /**
     * Steps forward until the running sum reaches fromTarget or the last index, steps back once on
     * overshoot, and reports the previous segment when the remainder is still inside the next
     * transition's endTime. Example: (5, 0) and (4, 1) with target 4,500,000 stop at sum
     * 4,000,000; remainder 500,000 is below 1,000,000, so the result is segment 0, remainderMs
     * 4,500,000, offsetMs 500,000. Null or empty input returns null.
     */
    public static SegmentLocation locateSegment(long fromTarget, List<TransitionConfig> transitions) {
        if (transitions == null || transitions.size() == 0)
            return null;

        int i = 0;
        long totalAcc = 0;
        while (totalAcc < fromTarget && i + 1 < transitions.size()) {
            i++;
            totalAcc = (long) ((long) (totalAcc + transitions.get(i - 1).startTime * 1000.0F * 1000.0F) - transitions.get(i).endTime * 1000.0F * 1000.0F);
        }

        if (i > 0 && totalAcc > fromTarget) {
            totalAcc = (long) ((long) (totalAcc - transitions.get(i - 1).startTime * 1000.0F * 1000.0F) + transitions.get(i).endTime * 1000.0F * 1000.0F);
            i--;
        }

        long relativeStart = fromTarget - totalAcc;
        SegmentLocation location = new SegmentLocation();
        if (i > 0 && relativeStart < transitions.get(i).endTime * 1000.0F * 1000.0F) {
            location.segmentIndex = i - 1;
            location.remainderMs = (long) (transitions.get(i - 1).startTime * 1000.0F * 1000.0F - transitions.get(i).endTime * 1000.0F * 1000.0F) + relativeStart;
            location.offsetMs = relativeStart;
        } else {
            location.segmentIndex = i;
            location.remainderMs = relativeStart;
            location.offsetMs = -1;
        }

        return location;
    }

    /**
     * Null or empty configs give 0.
     */
    public static long computeTotalOffset(List<TransitionConfig> configs) {
        if (configs == null) {
            return 0;
        }
        long acc = 0;
        for (int i = 0; i < configs.size(); i++) {
            acc = (long) ((long) (acc + configs.get(i).startTime * 1000.0F * 1000.0F) - configs.get(i).endTime * 1000.0F * 1000.0F);
        }
        return acc;
    }

}
