// Stand-in for the outside part of the TikTok open SDK (aweme api/authorize/common/core), which no
// registry serves: the members the tree's copied share code calls, written from those callers.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseResponse {
    public int errorCode;
    public String errorMsg;
    public Bundle extras;

    public abstract int getType();

    public void readFromBundle(Bundle bundle) {
        errorCode = bundle.getInt("_aweme_open_sdk_params_error_code");
        errorMsg = bundle.getString("_aweme_open_sdk_params_error_msg");
        extras = bundle.getBundle("_aweme_open_sdk_params_extra");
    }

    public void writeToBundle(Bundle bundle) {
        bundle.putInt("_aweme_open_sdk_params_error_code", errorCode);
        bundle.putString("_aweme_open_sdk_params_error_msg", errorMsg);
        bundle.putInt("_aweme_open_sdk_params_type", getType());
        bundle.putBundle("_aweme_open_sdk_params_extra", extras);
    }

    public boolean checkArgs() {
        return true;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
