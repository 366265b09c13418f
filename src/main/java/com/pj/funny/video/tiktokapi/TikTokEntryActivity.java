/*
 * Receives TikTok's share answer: onCreate builds a ResponseDispatcher from the app's client key
 * and hands it the launching intent with this activity as the event handler, then finishes at
 * once, so no screen stays. The handler callbacks only write to the log.
 */
package com.pj.funny.video.tiktokapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.ClientConfig;
import com.bytedance.sdk.open.aweme.api.ApiEventHandler;
import com.bytedance.sdk.open.aweme.impl.ResponseDispatcher;
import com.bytedance.sdk.open.aweme.share.ShareActivityStarter;
import com.bytedance.sdk.open.aweme.share.ShareModels;
import com.pj.funny.video.R;

import tv.athena.klog.api.KLog;

/**
 * The caller entry that TikTok answers a share on (ResponseDispatcher names it): hands the answer
 * to ResponseDispatcher.handleIntent and closes.
 */
public class TikTokEntryActivity extends Activity implements ApiEventHandler {
    private static final String TAG = "TikTokEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client key comes from string resources; the dispatcher and share starter are built
        // from it on every launch.
        ClientConfig config = new ClientConfig(getString(R.string.tiktok_client_key));
        new ResponseDispatcher(this, null, new ShareActivityStarter(this, config), 1).handleIntent(getIntent(), this);
        // No layout is set; the activity closes as soon as the intent has been handed on.
        finish();
    }

    /**
     * Share requests arriving here are ignored.
     */
    @Override
    public void onShareRequest(ShareModels.ShareRequest request) {
    }

    @Override
    public void onShareResponse(ShareModels.ShareResponse response) {
        // Only the error code is logged; the result goes nowhere else.
        KLog.i(TAG, "share response errorCode=" + response.errorCode);
    }

    @Override
    public void onError(Intent intent) {
        KLog.i(TAG, "share response unreadable");
    }
}
