// Stand-in for the rest of the YY push SDK (com.yy.pushsvc), which no registry serves: called
// members only. Its push server can't be had, so nothing is sent to it; result codes of the SDK calls.
package com.yy.pushsvc.receiver;

public enum YYPushKitErrorCodes {
    SUCCESS,
    ERROR,
    NO_NETWORK,
    NOT_REGISTERED
}
