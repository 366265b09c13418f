// Stand-in for the Huawei mobile services push API (HMS 2.x), which no registry serves: called
// members only. HMS is never available here: the client never connects and asks give no token.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();

    public static class PendingResult {
        public Object await() { return new TokenResult(ConnectionResult.SERVICE_MISSING); }
    }

    public static class HuaweiPushApi {
        public static PendingResult getToken(HuaweiApiClient client) { return new PendingResult(); }
    }
}
