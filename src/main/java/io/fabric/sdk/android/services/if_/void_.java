/*
 * Runnable for time-based roll over: it calls ms on the else_ only when mr returns false, and it
 * logs any Exception instead of throwing it.
 */
package io.fabric.sdk.android.services.if_;

import android.content.Context;

import io.fabric.sdk.android.services.common.CommonUtils;

public class void_ implements Runnable {
    private final Context context;
    private final else_ eaw;

    public void_(Context context, else_ rollOverCheck) {
        this.context = context;
        this.eaw = rollOverCheck;
    }

    @Override
    public void run() {
        try {
            CommonUtils.concordia(this.context, "Performing time based file roll over.");
            // If mr throws, ms is skipped and the error is logged.
            if (!this.eaw.mr()) {
                this.eaw.ms();
            }
        } catch (Exception e) {
            CommonUtils.do__5(this.context, "Failed to roll over file", e);
        }
    }
}
