// Stand-in for the Huawei mobile services push API (HMS 2.x), which no registry serves: called
// members only. HMS is never available here: the client never connects and asks give no token.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() { return INSTANCE; }

    /** 0 would mean available; HMS is missing here. */
    public int isHuaweiMobileServicesAvailable(Context context) { return ConnectionResult.SERVICE_MISSING; }
}
