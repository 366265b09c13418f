// Stand-in for the Xiaomi push SDK (MiPush), which no registry serves: called members only. The
// push service is not rebuilt: registering starts nothing and no token arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
