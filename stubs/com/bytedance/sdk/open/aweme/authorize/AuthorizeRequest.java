// Stand-in for the outside part of the TikTok open SDK (aweme api/authorize/common/core), which no
// registry serves: the members the tree's copied share code calls, written from those callers.
// Sign-in is not rebuilt: the request only carries the scope and state the caller sets.
package com.bytedance.sdk.open.aweme.authorize;

public class AuthorizeRequest {
    public String scope;
    public String state;
}
