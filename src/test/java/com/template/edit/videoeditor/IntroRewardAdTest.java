package com.template.edit.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import com.google.gson.Gson;
import com.pj.funny.video.MainProcess;
import com.template.edit.R;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.yy.hiidostatis.api.HiidoSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The intro dialog's free try, the reward slot 8 that the Application configures, with the ad
 * servers out of reach (the tests' JVM has no route out, pom.xml): the AdMob load fails and the
 * dialog's own failure path closes it and lets the user go on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class IntroRewardAdTest {

    @Test
    public void freeTryGoesOnWhenTheRewardAdFailsToLoad() throws Exception {
        MainProcess.declare();
        RuntimeEnvironment.getApplication();
        // a paid material that a watched ad unlocks, as the server sends it
        MaterialItem material = new Gson().fromJson("{\"biId\":\"7\",\"biName\":\"Paid\",\"pay\":1,"
                + "\"freeConfig\":{\"watchMaterialVideo\":0},\"playWithoutPayConfig\":{\"ad\":1,\"lockExport\":1},"
                + "\"biPreviewVideo\":\"https://example.org/p.mp4?width=4&height=3\"}", MaterialItem.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MaterialIntroDialog dialog = MaterialIntroDialog.Companion.newInstance(material, 0, 1, "tab");
        StringBuilder calls = new StringBuilder();
        dialog.setListener(() -> calls.append("try;"));
        dialog.show(activity.getSupportFragmentManager(), "intro");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getView().findViewById(R.id.bg_try_free).performClick();
        for (int i = 0; i < 100 && calls.length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("try;", calls.toString());
        assertFalse("the failure callback closes the dialog", dialog.isAdded());
        assertTrue(HiidoSDK.reports().toString(), HiidoSDK.reports().stream()
                .anyMatch(r -> r.startsWith("30000/0015") && r.contains("onAdLoadFailed")));
    }
}
