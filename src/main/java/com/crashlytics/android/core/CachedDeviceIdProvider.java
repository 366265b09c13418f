package com.crashlytics.android.core;

import android.content.Context;

import io.fabric.sdk.android.services.common.CommonUtils;

/**
 * Reads a device id once and caches it, falling back to another provider when none is found.
 */
class CachedDeviceIdProvider implements DeviceIdProvider {

    private final Context context;
    private final DeviceIdProvider fallbackProvider;
    private String cachedId;

    public CachedDeviceIdProvider(Context context, DeviceIdProvider fallbackProvider) {
        this.context = context;
        this.fallbackProvider = fallbackProvider;
    }

    /**
     * Set after the first lookup, so that lookup runs at most once per instance.
     */
    private boolean idLoaded = false;

    @Override
    public String getDeviceId() {

        if (!idLoaded) {
            // A null result is cached as well, so later calls go straight to the fallback.
            cachedId = CommonUtils.certus(context);
            idLoaded = true;
        }

        if (cachedId != null) {
            return cachedId;
        }

        // Fall back to the other provider
        return (fallbackProvider != null) ? fallbackProvider.getDeviceId() : null;
    }
}
