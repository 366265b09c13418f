/*
 * Checks the smart clip task on an image clip that has an effect. Real media is made with the
 * ffmpeg command line in a temporary folder, and the task is run on one 3-second segment. The test
 * waits for its observable to emit, then looks through the logs under the FfmpegRunner tag for the
 * render length.
 */
package com.template.edit.videoeditor.cropper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.template.edit.videoeditor.pojo.InputBean;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric supplies the application context and the main looper that the task needs.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartClipVideoTaskTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A 3 s image clip with an effect is exported for 3 s, the length its effect was set to. */
    @Test
    public void imageClipWithEffectIsExportedForItsOwnLength() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File res = dir.getRoot();
        String image = new File(res, "pick.jpg").getPath();
        // One 64x64 red frame becomes the picked image.
        ffmpeg("-f", "lavfi", "-i", "color=red:size=64x64", "-frames:v", "1", image);
        // A 5-second, 64x64 test pattern at 10 frames per second serves as the effect's
        // background.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=5:size=64x64:rate=10", new File(res, "bg.mp4").getPath());
        // The slot's image path is resolved inside the resource folder, so the picked image is
        // copied there under the slot's name.
        Files.copy(new File(image).toPath(), new File(res, "slot.jpg").toPath());
        // The effect file sets a duration of 2500 ms and a 64x64 size. The 2500 ms differs from
        // the 3000 ms segment, so the check below can tell which value was used.
        Files.write(new File(res, "effect.ofeffect").toPath(),
                "{\"duration\":2500,\"filter_list\":[{\"paramf\":{\"Width\":64,\"Height\":64}}]}".getBytes("UTF-8"));
        InputBean.ImageEffect effect = new InputBean.ImageEffect();
        effect.imagePath = "slot.jpg";
        effect.effectPath = "effect.ofeffect";
        effect.backgroundPath = "bg.mp4";
        effect.locusKeyframe = "locus.json";
        InputBean bean = new InputBean();
        bean.imageEffect = Collections.singletonList(effect);
        // A single clip whose segment lasts 3000 ms.
        ClipVideoConfig config = new ClipVideoConfig.ClipVideoBuilder()
                .videoPaths(new ArrayList<>(Collections.singletonList(image)))
                .segmentTimes(new ArrayList<>(Collections.singletonList(3000L)))
                .build();

        TestObserver<ArrayList<ClipVideoInfo>> result =
                new SmartClipVideoTask(context).startClip(config, bean, res.getPath() + "/").test();
        // Polls for up to 600 rounds of 50 ms, about 30 seconds, idling the main looper until the
        // observer gets a value.
        for (int i = 0; i < 600 && result.valueCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The engine's renderer is not here; its stand-in logs the render it was asked for.
        assertTrue(ShadowLog.getLogsForTag("FfmpegRunner").toString(),
                ShadowLog.getLogsForTag("FfmpegRunner").stream().anyMatch(l -> l.msg.contains(" for 3.0s ")));
    }

    /**
     * Runs the ffmpeg found on the PATH. -y overwrites existing outputs and -v error keeps only
     * errors. The test fails unless the process exits with 0, and a missing binary makes start()
     * throw.
     */
    private static void ffmpeg(String... args) throws Exception {
        ArrayList<String> command = new ArrayList<>();
        Collections.addAll(command, "ffmpeg", "-y", "-v", "error");
        Collections.addAll(command, args);
        assertTrue(new ProcessBuilder(command).inheritIO().start().waitFor() == 0);
    }
}
