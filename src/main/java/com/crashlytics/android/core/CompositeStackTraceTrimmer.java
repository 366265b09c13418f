/*
 * Shortens a stack trace to at most maxSize frames. Each filter is tried in turn until a result
 * fits. If none fits, the last result is cut to size by a truncating trimmer built with the same
 * limit. Traces already within the limit come back unchanged.
 */
package com.crashlytics.android.core;

class CompositeStackTraceTrimmer implements StackTraceFilter {
    private final TruncatingStackTraceTrimmer fallbackTrimmer;
    private final int maxSize;
    private final StackTraceFilter[] trimmers;

    public CompositeStackTraceTrimmer(int maxSize, StackTraceFilter... trimmers) {
        this.maxSize = maxSize;
        this.trimmers = trimmers;
        this.fallbackTrimmer = new TruncatingStackTraceTrimmer(maxSize);
    }

    @Override // com.crashlytics.android.core.StackTraceFilter
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= this.maxSize) {
            return stackTrace;
        }
        StackTraceElement[] trimmed = stackTrace;
        // Filters run in the order they were passed to the constructor, and the loop stops as soon
        // as a result fits.
        for (StackTraceFilter trimmer : this.trimmers) {
            if (trimmed.length <= this.maxSize) {
                break;
            }
            trimmed = trimmer.trimStackTrace(stackTrace);
        }
        return trimmed.length > this.maxSize ? this.fallbackTrimmer.trimStackTrace(trimmed) : trimmed;
    }
}
