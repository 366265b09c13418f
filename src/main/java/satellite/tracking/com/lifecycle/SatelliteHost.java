/*
 * Supplies the tracker with data from the host application: app and device ids, channel,
 * application context, an optional EventUploader, and a way to register activity lifecycle
 * callbacks.
 */
package satellite.tracking.com.lifecycle;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import satellite.tracking.com.config.EventUploader;

public interface SatelliteHost {

    @Nullable
    EventUploader getRuntimeConfig();

    void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);

    @NonNull
    String getAppId();

    @Nullable
    String getDeviceId();

    Context getApplicationContext();

    @NonNull
    String getChannel();

};
