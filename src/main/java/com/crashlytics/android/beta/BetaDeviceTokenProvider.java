/*
 * Implements int_ so that multi returns getDeviceToken's result, which is a constant empty string
 * whatever context is passed.
 */
package com.crashlytics.android.beta;

import android.content.Context;

import io.fabric.sdk.android.services.do_.int_;

@Deprecated
public class BetaDeviceTokenProvider implements int_ {
    @Override
    public Object multi(Context context) throws Exception {
        return getDeviceToken(context);
    }

    public String getDeviceToken(Context context) throws Exception {
        return "";
    }
}
