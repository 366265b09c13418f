// Stand-in for the outside part of the TikTok open SDK (aweme api/authorize/common/core), which no
// registry serves: the members the tree's copied share code calls, written from those callers.
// Sign-in is not rebuilt: authorization messages (types 1 and 2) are never handled.
package com.bytedance.sdk.open.aweme.authorize.handler;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.api.ApiEventHandler;
import com.bytedance.sdk.open.aweme.common.handler.ResponseHandler;

public class AuthorizeHandler implements ResponseHandler {
    @Override
    public boolean handleShare(int type, Bundle bundle, ApiEventHandler handler) {
        return false;
    }
}
