/*
 * Samples by installation id. START, RESUME, PAUSE and STOP events without a beta device token are
 * kept only when the id's hash is divisible by sampleCount. Every other event is kept.
 */
package com.crashlytics.android.answers;

import java.util.HashSet;
import java.util.Set;

class SamplingEventFilter implements EventFilter {
    static final Set<SessionEvent.Type> LIFECYCLE_EVENTS = new HashSet<SessionEvent.Type>() {
        {
            this.add(SessionEvent.Type.START);
            this.add(SessionEvent.Type.RESUME);
            this.add(SessionEvent.Type.PAUSE);
            this.add(SessionEvent.Type.STOP);
        }
    };
    final int sampleCount;

    public SamplingEventFilter(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    // Lifecycle events of non-beta installs are dropped unless the installation falls into the sample
    @Override
    public boolean shouldLog(SessionEvent sessionEvent) {
        boolean isLifecycleEvent = LIFECYCLE_EVENTS.contains(sessionEvent.anz) && sessionEvent.any.betaDeviceToken == null;
        // With sampleCount 10, a hash of 37 leaves 7 and the event is dropped, while 40 leaves 0
        // and it is kept; abs maps a remainder such as -3 to 3. A zero sampleCount makes % throw
        // ArithmeticException.
        boolean samplingHash = Math.abs(sessionEvent.any.installationId.hashCode() % this.sampleCount) != 0;
        return !(isLifecycleEvent && samplingHash);
    }
}
