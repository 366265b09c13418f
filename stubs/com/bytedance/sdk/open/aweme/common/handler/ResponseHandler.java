// Stand-in for the outside part of the TikTok open SDK (aweme api/authorize/common/core), which no
// registry serves: the members the tree's copied share code calls, written from those callers.
package com.bytedance.sdk.open.aweme.common.handler;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.api.ApiEventHandler;

public interface ResponseHandler {
    boolean handleShare(int type, Bundle bundle, ApiEventHandler handler);
}
