// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; JiGuang wake results are only logged.
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OverseasWakedResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("YYPush", "waked result " + intent);
    }
}
