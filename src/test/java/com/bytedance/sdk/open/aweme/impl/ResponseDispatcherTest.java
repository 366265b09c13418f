/*
 * Robolectric tests that drive ResponseDispatcher in both directions. A share request should
 * become an activity start aimed at the TIKTOK package, carrying the SDK extras. A response bundle
 * inside an intent should be parsed and routed to an ApiEventHandler. The app counts as present
 * once a bare PackageInfo is installed into the shadow package manager. Started activities are
 * read back from the shadow application, and each test builds a fresh dispatcher.
 */
package com.bytedance.sdk.open.aweme.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.ClientConfig;
import com.bytedance.sdk.open.aweme.api.ApiEventHandler;
import com.bytedance.sdk.open.aweme.core.AudioDataSource;
import com.bytedance.sdk.open.aweme.share.ShareActivityStarter;
import com.bytedance.sdk.open.aweme.share.ShareModels;
import com.pj.funny.video.tiktokapi.TikTokEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing a made video to TikTok through the copied open-SDK share code. */
@RunWith(RobolectricTestRunner.class)
public class ResponseDispatcherTest {
    /**
     * Only this package's presence matters, because the tests install it with no activities
     * declared.
     */
    private static final String TIKTOK = "com.ss.android.ugc.trill";

    private final Application app = RuntimeEnvironment.getApplication();

    private ResponseDispatcher dispatcher() {
        // The client key given here is the one the share test expects to find in the started
        // intent's extras.
        return new ResponseDispatcher(app, null, new ShareActivityStarter(app, new ClientConfig("client-key")), 1);
    }

    /**
     * Builds a request with exactly one media path. The tests rely only on that path list.
     */
    private static ShareModels.ShareRequest videoRequest(String path) {
        ShareModels.ShareRequest request = new ShareModels.ShareRequest();
        request.mediaContent = new AudioDataSource();
        request.mediaContent.mediaPaths.add(path);
        return request;
    }

    @Test
    public void shareStartsTikTokWithTheVideo() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = TIKTOK;
        shadowOf(app.getPackageManager()).installPackage(info);

        // This share must return true and record exactly the start read below.
        assertTrue(dispatcher().shareRequest(videoRequest("/sdcard/result.mp4")));

        // getNextStartedActivity returns the oldest recorded start, which here is the one the
        // share call produced.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TIKTOK, started.getComponent().getPackageName());
        assertEquals("com.ss.android.ugc.aweme.share.SystemShareActivity", started.getComponent().getClassName());
        Bundle extras = started.getExtras();
        assertEquals("client-key", extras.getString("_aweme_open_sdk_params_client_key"));
        // The caller entry is this app's package name plus ".tiktokapi.TikTokEntryActivity".
        assertEquals(app.getPackageName() + ".tiktokapi.TikTokEntryActivity",
                extras.getString("_aweme_open_sdk_params_caller_local_entry"));
        // that entry is declared, and it takes TikTok's answer and closes
        ComponentName entry = new ComponentName(app, extras.getString("_aweme_open_sdk_params_caller_local_entry"));
        // The reply reuses the request extras. setup drives the activity through create and resume
        // before isFinishing is read.
        Intent answer = new Intent().setComponent(entry).putExtras(extras);
        assertTrue(Robolectric.buildActivity(TikTokEntryActivity.class, answer).setup().get().isFinishing());
        // getActivityInfo throws for a component missing from the manifest, so reaching this
        // assertion checks the declaration.
        assertEquals(entry.getClassName(), app.getPackageManager().getActivityInfo(entry, 0).name);
        // An app without the SDK version meta-data gets the fallback bundle, which the request
        // reads back as the same media.
        ShareModels.ShareRequest received = new ShareModels.ShareRequest(extras);
        assertEquals(3, extras.getInt("_aweme_open_sdk_params_type"));
        assertEquals("/sdcard/result.mp4", received.mediaContent.mediaPaths.get(0));
    }

    @Test
    public void shareFailsWithoutTikTokOrMedia() {
        // With nothing installed yet, the share returns false and no activity start is recorded.
        assertFalse(dispatcher().shareRequest(videoRequest("/sdcard/result.mp4")));
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo info = new PackageInfo();
        info.packageName = TIKTOK;
        shadowOf(app.getPackageManager()).installPackage(info);
        // With the app present, a request built without media still fails, so each condition is
        // shown to fail on its own.
        assertFalse(dispatcher().shareRequest(new ShareModels.ShareRequest()));
    }

    @Test
    public void theTargetSceneIsReadBackFromTheRequestBundle() {
        ShareModels.ShareRequest request = videoRequest("/sdcard/result.mp4");
        // A non-zero scene is used so that a field left unset by the bundle constructor would fail
        // the check.
        request.targetScene = 1;
        Bundle bundle = new Bundle();
        request.writeToBundle(bundle);

        assertEquals(1, new ShareModels.ShareRequest(bundle).targetScene);
    }

    @Test
    public void responseIntentReachesTheHandler() {
        ShareModels.ShareResponse response = new ShareModels.ShareResponse();
        // Non-default values -2 and "s1" show that the handler received this response's fields.
        response.errorCode = -2;
        response.state = "s1";
        Bundle bundle = new Bundle();
        response.writeToBundle(bundle);
        RecordingHandler handler = new RecordingHandler();

        // handleIntent returns true and calls onShareResponse when the extras hold a written
        // response.
        assertTrue(dispatcher().handleIntent(new Intent().putExtras(bundle), handler));
        assertEquals(-2, handler.response.errorCode);
        assertEquals("s1", handler.response.state);

        Intent empty = new Intent();
        // An intent with no extras returns false and is passed to onError as the same instance,
        // which assertSame checks by identity.
        assertFalse(dispatcher().handleIntent(empty, handler));
        assertSame(empty, handler.error);
    }

    /**
     * Stores the last response and error intent so the assertions can inspect them; share requests
     * are ignored.
     */
    private static class RecordingHandler implements ApiEventHandler {
        ShareModels.ShareResponse response;
        Intent error;

        @Override
        public void onShareRequest(ShareModels.ShareRequest request) {
        }

        @Override
        public void onShareResponse(ShareModels.ShareResponse shareResponse) {
            response = shareResponse;
        }

        @Override
        public void onError(Intent intent) {
            error = intent;
        }
    }
}
