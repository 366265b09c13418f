package com.template.util.videocropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoCropActivityTest {

    @Test
    public void trimScreenOpensForResultAndClosesOnAMissingVideo() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCropperAPI.with(caller)
                .setInputVideoPath("/no/such/video.mp4")
                .setOutputVideoPath("/no/such/out.mp4")
                .setRequestCode(VideoCropperAPI.REQUEST_CODE)
                .open();
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VideoCropActivity.class.getName(), started.getComponent().getClassName());

        VideoCropActivity screen = Robolectric.buildActivity(VideoCropActivity.class, started).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals("Video not found: /no/such/video.mp4", ShadowToast.getTextOfLatestToast());
    }
}
