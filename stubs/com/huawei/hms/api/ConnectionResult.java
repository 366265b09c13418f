// Stand-in for the Huawei mobile services push API (HMS 2.x), which no registry serves: called
// members only. HMS is never available here: the client never connects and asks give no token.
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;
    private final int errorCode;

    public ConnectionResult(int errorCode) { this.errorCode = errorCode; }

    public int getErrorCode() { return errorCode; }
}
