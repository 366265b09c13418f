// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; this service does nothing and stops at once.
package com.yy.pushsvc.service.outline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FetchOutlineMsgService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
