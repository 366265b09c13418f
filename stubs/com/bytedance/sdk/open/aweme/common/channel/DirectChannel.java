// Stand-in for the outside part of the TikTok open SDK (aweme api/authorize/common/core), which no
// registry serves: the members the tree's copied share code calls, written from those callers.
package com.bytedance.sdk.open.aweme.common.channel;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.ChannelChecker;

public class DirectChannel extends ChannelChecker {
    public DirectChannel(Context context) {
        super(context);
    }

    @Override
    public String getPackageName() {
        return "com.ss.android.ugc.aweme";
    }
}
