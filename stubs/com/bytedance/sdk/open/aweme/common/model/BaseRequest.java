// Stand-in for the outside part of the TikTok open SDK (aweme api/authorize/common/core), which no
// registry serves: the members the tree's copied share code calls, written from those callers.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseRequest {
    public String callerLocalEntry;

    public abstract int getType();

    public void readFromBundle(Bundle bundle) {
        callerLocalEntry = bundle.getString("_aweme_open_sdk_params_caller_local_entry");
    }

    public void writeToBundle(Bundle bundle) {
        bundle.putInt("_aweme_open_sdk_params_type", getType());
        bundle.putString("_aweme_open_sdk_params_caller_local_entry", callerLocalEntry);
    }

    public boolean checkArgs() {
        return true;
    }
}
