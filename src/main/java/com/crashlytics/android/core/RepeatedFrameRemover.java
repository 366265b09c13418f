/*
 * Shrinks a stack trace by collapsing back-to-back repeats of a run of frames. A frame counts as a
 * repeat when its previous occurrence starts a run identical to the run starting at this frame.
 * The trimmed copy is returned only if it is shorter than the input.
 */
package com.crashlytics.android.core;

import java.util.HashMap;

class RepeatedFrameRemover implements StackTraceFilter {
    private final int maxRepeatCount;

    public RepeatedFrameRemover() {
        this(1);
    }

    public RepeatedFrameRemover(int maxRepeatCount) {
        this.maxRepeatCount = maxRepeatCount;
    }

    @Override // com.crashlytics.android.core.StackTraceFilter
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace) {
        StackTraceElement[] trimmed = removeRepeatedFrames(stackTrace, this.maxRepeatCount);
        return trimmed.length < stackTrace.length ? trimmed : stackTrace;
    }

    // Collapses consecutive repetitions of the same frame sequence, keeping at most maxRepeats copies.
    private static StackTraceElement[] removeRepeatedFrames(StackTraceElement[] input, int maxRepeats) {
        // Maps each frame, using StackTraceElement equality, to the index where it was last
        // examined. Frames skipped inside a collapsed cycle are never recorded.
        HashMap lastSeen = new HashMap();
        StackTraceElement[] output = new StackTraceElement[input.length];
        int outCount = 0;
        int index = 0;
        int repeatCount = 1;
        int nextIndex;
        while (index < input.length) {
            StackTraceElement frame = input[index];
            Integer previousIndex = (Integer) lastSeen.get(frame);
            if (previousIndex == null || !isRepeatedAt(input, previousIndex.intValue(), index)) {
                output[outCount] = input[index];
                outCount++;
                // repeatCount counts the copies of the current cycle already in output, starting
                // at 1 for the original, and resets whenever a frame is not a repeat.
                repeatCount = 1;
                nextIndex = index;
            } else {
                int cycleLength = index - previousIndex.intValue();
                if (repeatCount < maxRepeats) {
                    System.arraycopy(input, index, output, outCount, cycleLength);
                    outCount += cycleLength;
                    repeatCount++;
                }
                // Jumps past the whole cycle. Example with maxRepeats 1 and frames A B C B C B C
                // D: at index 3, B was last seen at 1 and frames 3-4 match 1-2, so they are
                // skipped and the loop resumes at 5. The same check then skips 5-6, giving A B C
                // D.
                nextIndex = index + cycleLength - 1;
            }
            lastSeen.put(frame, Integer.valueOf(index));
            index = nextIndex + 1;
        }
        StackTraceElement[] result = new StackTraceElement[outCount];
        System.arraycopy(output, 0, result, 0, result.length);
        return result;
    }

    private static boolean isRepeatedAt(StackTraceElement[] stackTrace, int previousIndex, int currentIndex) {
        int cycleLength = currentIndex - previousIndex;
        // A cycle that would run past the end of the trace cannot repeat in full, so its frames
        // are kept.
        if (currentIndex + cycleLength > stackTrace.length) {
            return false;
        }
        for (int offset = 0; offset < cycleLength; offset++) {
            if (!stackTrace[previousIndex + offset].equals(stackTrace[currentIndex + offset])) {
                return false;
            }
        }
        return true;
    }
}
