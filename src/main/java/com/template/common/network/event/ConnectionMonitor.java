package com.template.common.network.event;

import okhttp3.Call;

/**
 * An event listener that also hears of requests the interceptors send again.
 */
public interface ConnectionMonitor {
    void notifyRequest(Call request);

    /** The retry interceptors report each retry of a call. */
    default void onRetry(Call call) {
        notifyRequest(call);
    }
}
