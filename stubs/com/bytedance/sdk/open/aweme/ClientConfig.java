// Stand-in for the outside part of the TikTok open SDK (aweme api/authorize/common/core), which no
// registry serves: the members the tree's copied share code calls, written from those callers.
package com.bytedance.sdk.open.aweme;

public class ClientConfig {
    public String clientKey;

    public ClientConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
