package com.crashlytics.android.core;

/**
 * Provide a device id to Crashlytics
 */
interface DeviceIdProvider {

    /**
     * Provides a Crashlytics device id to associate with events
     *
     * @return a device id to associate with events or null if one cannot be found
     */
    String getDeviceId();

}
