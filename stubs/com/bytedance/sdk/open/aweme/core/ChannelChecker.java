// Stand-in for the outside part of the TikTok open SDK (aweme api/authorize/common/core), which no
// registry serves: the members the tree's copied share code calls, written from those callers.
// A channel is one installed app that can take a share; it is available when the app is installed.
package com.bytedance.sdk.open.aweme.core;

import android.content.Context;

import com.bytedance.sdk.open.aweme.platform.AppUtils2;

public abstract class ChannelChecker {
    protected final Context context;

    protected ChannelChecker(Context context) {
        this.context = context;
    }

    public abstract String getPackageName();

    /** The entry activity, relative to the package, whose metadata gives the platform SDK version. */
    public String getSdkVersion() {
        return "openauthorize.AwemeAuthorizedActivity";
    }

    public boolean isAvailable() {
        return AppUtils2.isAppInstalled(context, getPackageName());
    }

    /** Direct sharing also needs an SDK version (3 or more) declared by the target app. */
    public boolean isDirectAvailable() {
        return isAvailable() && AppUtils2.getPlatformSdkVersion(context, getPackageName(), getSdkVersion()) >= 3;
    }
}
