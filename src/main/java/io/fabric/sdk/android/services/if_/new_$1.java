package io.fabric.sdk.android.services.if_;

import io.fabric.sdk.android.services.common.CommonUtils;

class new_$1 implements Runnable {
    new_ val$ear;
    boolean val$eaq;
    Object val$dqD;

    new_$1() {
    }

    @Override
    public void run() {
        try {
            this.val$ear.eap.absum(this.val$dqD);
            // Skipped if absum throws.
            if (this.val$eaq) {
                this.val$ear.eap.mr();
            }
        } catch (Exception e) {
            CommonUtils.do__5(this.val$ear.context, "Failed to record event.", e);
        }
    }
}
