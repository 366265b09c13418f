package io.fabric.sdk.android.services.if_;

import io.fabric.sdk.android.services.common.CommonUtils;

class new_$3 implements Runnable {
    new_ val$ear;

    new_$3() {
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
