package satellite.tracking.com.lifecycle;

import android.app.Application;
import android.content.Context;
import android.support.annotation.boolean_;
import android.support.annotation.throws_;

import satellite.tracking.com.config.EventUploader;

/**
 * Host-side source of the application context, app and device identifiers, channel and
 * EventUploader. It also accepts activity lifecycle callbacks.
 */
public interface SatelliteHost {

    @boolean_
    EventUploader getRuntimeConfig();

    void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback);

    @throws_
    String getAppId();

    @boolean_
    String getDeviceId();

    Context getApplicationContext();

    @throws_
    String getChannel();

};
