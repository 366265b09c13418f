/*
 * Launches EffectRecordActivity with an open_camera input of one camera slot and a resource folder
 * in the cache, taps record, and waits for the screen to finish. It then reads the
 * EffectRecordData from the result and checks the recorded clip.
 */
package com.template.edit.videoeditor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import com.pj.funny.video.MainProcess;
import com.template.edit.R;
import com.template.edit.videoeditor.media.EffectRecordData;
import com.template.edit.videoeditor.pojo.InputBean;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The camera input's record screen: a tap on the record button counts down, records the slot and
 * hands its clip back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EffectRecordActivityTest {

    @Test
    public void recordingASlotReturnsItsClip() throws Exception {
        MainProcess.declare();
        // Permissions are granted up front, so the screen can use the camera, audio and storage
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera_tpl");
        InputBean.CameraInfo camera = new InputBean.CameraInfo();
        // outputPath is relative, and the result shows it resolved against the resource folder as
        // dir/rec.mp4. The short duration and a countdown of 1 keep the run brief.
        camera.outputPath = "rec.mp4";
        camera.recordDuration = 1000;
        camera.countDown = 1;
        InputBean bean = new InputBean();
        bean.type = "open_camera";
        bean.multiCameraInfo = new ArrayList<>();
        bean.multiCameraInfo.add(camera);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectRecordActivity.class)
                .putExtra(EffectRecordActivity.INPUT_BEAN, bean)
                .putExtra(EffectRecordActivity.INPUT_RESOURCE_PATH, dir.getPath());

        // setup takes the activity through creation and resume before the looper is idled and
        // record is tapped.
        Activity screen = Robolectric.buildActivity(EffectRecordActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.effect_record_button).performClick();
        ShadowLooper.idleMainLooper();
        // the slot's countdown shows first; recording starts when it ends
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.effect_record_count_down)).getChildCount());
        // Each of at most 500 rounds sleeps 20 ms and moves the main looper's clock on by 20 ms.
        // That lets timers posted to the looper, such as the countdown, advance while other
        // threads get real time.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        EffectRecordData data = (EffectRecordData) shadowOf(screen).getResultIntent()
                .getSerializableExtra(EffectRecordActivity.RECORDE_DATA);
        File clip = new File(dir, "rec.mp4");
        // The first video in the result is the slot's clip at its resolved path, and the file must
        // have been written.
        assertEquals(clip.getPath(), data.getVideoList().get(0));
        assertTrue(clip.length() > 0);
    }
}
