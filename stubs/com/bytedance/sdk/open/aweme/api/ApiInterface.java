// Stand-in for the outside part of the TikTok open SDK (aweme api/authorize/common/core), which no
// registry serves: the members the tree's copied share code calls, written from those callers.
package com.bytedance.sdk.open.aweme.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.share.ShareModels;

public interface ApiInterface {
    boolean handleIntent(Intent data, ApiEventHandler handler);

    boolean shareRequest(ShareModels.ShareRequest request);
}
