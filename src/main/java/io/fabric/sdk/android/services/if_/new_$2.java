package io.fabric.sdk.android.services.if_;

import io.fabric.sdk.android.services.common.CommonUtils;

class new_$2 implements Runnable {
    new_ val$ear;
    Object val$dqD;

    new_$2() {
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
