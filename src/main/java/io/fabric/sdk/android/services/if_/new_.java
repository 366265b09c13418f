/*
 * Holds the current char_ event store and defines Runnable tasks that record, send or disable
 * events through the owning new_ in val$ear. Each task catches any Exception and logs it with the
 * context, so a failing store call never throws out of run.
 */
package io.fabric.sdk.android.services.if_;

import android.content.Context;

import io.fabric.sdk.android.services.common.CommonUtils;

/**
 * eap is replaced by DisableEventsTask, and the runnables read it each time they run.
 */
public abstract class new_<T> implements case_ {
    protected Context context;
    protected char_<T> eap;

    /**
     * Builds the store that DisableEventsTask installs in place of the current one.
     */
    protected abstract char_<T> ayN();

    static class RecordEventRollOverTask implements Runnable {
        new_ val$ear;
        boolean val$eaq;
        Object val$dqD;

        RecordEventRollOverTask() {
        }

        @Override
        public void run() {
            try {
                this.val$ear.eap.absum(this.val$dqD);
                // mr is called only when val$eaq is true, right after absum has recorded the
                // event.
                if (this.val$eaq) {
                    this.val$ear.eap.mr();
                }
            } catch (Exception e) {
                CommonUtils.do__5(this.val$ear.context, "Failed to record event.", e);
            }
        }
    }

    static class RecordEventTask implements Runnable {
        new_ val$ear;
        Object val$dqD;

        RecordEventTask() {
        }

        @Override
        public void run() {
            try {
                this.val$ear.eap.absum(this.val$dqD);
            } catch (Exception e) {
                CommonUtils.do__5(this.val$ear.context, "Crashlytics failed to record event", e);
            }
        }
    }

    static class SendEventsFilesTask implements Runnable {
        new_ val$ear;

        SendEventsFilesTask() {
        }

        @Override
        public void run() {
            try {
                this.val$ear.eap.mp();
            } catch (Exception e) {
                CommonUtils.do__5(this.val$ear.context, "Failed to send events files.", e);
            }
        }
    }

    static class DisableEventsTask implements Runnable {
        new_ val$ear;

        DisableEventsTask() {
        }

        @Override
        public void run() {
            try {
                char_ oldEventStore = this.val$ear.eap;
                // The new store is installed before mq runs on the old one, so later tasks already
                // use the replacement.
                this.val$ear.eap = this.val$ear.ayN();
                oldEventStore.mq();
            } catch (Exception e) {
                CommonUtils.do__5(this.val$ear.context, "Failed to disable events.", e);
            }
        }
    }
}
