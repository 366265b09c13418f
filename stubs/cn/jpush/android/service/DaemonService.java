/*
 * Stand-in for the JPush SDK's DaemonService (cn.jpush.android), which no registry serves: a service that
 * does nothing, so the app can name and switch the SDK's component.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
