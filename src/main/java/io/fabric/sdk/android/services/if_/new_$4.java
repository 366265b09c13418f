package io.fabric.sdk.android.services.if_;

import io.fabric.sdk.android.services.common.CommonUtils;

class new_$4 implements Runnable {
    new_ val$ear;

    new_$4() {
    }

    @Override
    public void run() {
        try {
            char_ oldEventStore = this.val$ear.eap;
            this.val$ear.eap = this.val$ear.ayN();
            oldEventStore.mq();
        } catch (Exception e) {
            CommonUtils.do__5(this.val$ear.context, "Failed to disable events.", e);
        }
    }
}
