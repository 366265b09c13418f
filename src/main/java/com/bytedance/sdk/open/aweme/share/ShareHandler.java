/*
 * Turns an incoming bundle into a share request for type 3 or a share response for type 4,
 * validates it with checkArgs, and passes it to the matching ApiEventHandler callback. It returns
 * true only after a callback; null input, any other type, or failed validation returns false with
 * no callback.
 */
package com.bytedance.sdk.open.aweme.share;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.api.ApiEventHandler;
import com.bytedance.sdk.open.aweme.common.handler.ResponseHandler;

public class ShareHandler implements ResponseHandler {

    @Override
    public boolean handleShare(int type, Bundle bundle, ApiEventHandler handler) {
        if (bundle == null || handler == null) {
            return false;
        }

        if (type == 3) {
            ShareModels.ShareRequest shareRequest = new ShareModels.ShareRequest(bundle);
            if (!shareRequest.checkArgs()) {
                return false;
            }
            handler.onShareRequest(shareRequest);
            return true;
        } else if (type == 4) {
            ShareModels.ShareResponse shareResponse = new ShareModels.ShareResponse(bundle);
            if (!shareResponse.checkArgs()) {
                return false;
            }
            handler.onShareResponse(shareResponse);
            return true;
        }

        return false;
    }

}
