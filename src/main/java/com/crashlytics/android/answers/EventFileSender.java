/*
 * Gates each attempt to send a batch of event files behind a retry policy shared across calls.
 * class__2 records System.nanoTime and hands the batch to the wrapped sender only when short__2
 * returns true for that time. A successful send calls reset on the policy, while a failed send
 * passes the same start time to super__2. create assembles that policy from fixed constants.
 */
package com.crashlytics.android.answers;

import java.io.File;
import java.util.List;

class EventFileSender implements io.fabric.sdk.android.services.if_.goto_ {
    private final finally_ fileSender;
    private final throws_ retryPolicy;

    public static EventFileSender create(finally_ fileSender) {
        static_ backoff = new static_(new io.fabric.sdk.android.services.concurrency.internal.for_(1000L, 8), 0.1D);
        io.fabric.sdk.android.services.concurrency.internal.if_ retryLimit = new io.fabric.sdk.android.services.concurrency.internal.if_(5);
        io.fabric.sdk.android.services.concurrency.internal.try_ retryStrategy = new io.fabric.sdk.android.services.concurrency.internal.try_(backoff, retryLimit);
        throws_ retryPolicy = new throws_(retryStrategy);
        return new EventFileSender(fileSender, retryPolicy);
    }

    EventFileSender(finally_ fileSender, throws_ retryPolicy) {
        this.fileSender = fileSender;
        this.retryPolicy = retryPolicy;
    }

    @Override
    public boolean class__2(List<File> fileBatch) {
        long start = System.nanoTime();
        // When short__2 returns false, the batch never reaches the sender and false is returned.
        if (this.retryPolicy.short__2(start)) {
            if (this.fileSender.class__2(fileBatch)) {
                this.retryPolicy.reset();
                return true;
            } else {
                this.retryPolicy.super__2(start);
                return false;
            }
        } else {
            return false;
        }
    }
}
