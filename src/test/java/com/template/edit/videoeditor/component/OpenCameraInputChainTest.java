/*
 * Checks the open-camera slot of the input form. The slot gets two recorded videos and two camera
 * outputs, in the same order, plus a handler bound to the template folder. Changing the value
 * makes the handler copy each recording to its camera's output path. The test then polls the main
 * looper until the callback reports completion or an error, and compares file sizes.
 */
package com.template.edit.videoeditor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.template.edit.videoeditor.media.EffectRecordData;
import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The "open camera" input of the user input form: once recorded, its handler puts each camera's
 * video at that camera's output path in the template folder and hands the input on.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCameraInputChainTest {

    /**
     * Keeps the last completed component and the last error. The polling loop below stops once
     * either is set.
     */
    private static class Recorder implements EditCallback {
        EditComponent done;
        VideoEditException error;

        public void onStart() { }
        public void onStateChanged(EditComponent c, ComponentChain chain, boolean flag) { done = c; }
        public void onError(EditComponent c, VideoEditException e) { error = e; }
        public void onProgress(int percent) { }
        public boolean isCanceled() { return false; }
        public void onCancel() { }
    }

    /**
     * Returns the file it wrote, so its path can be used inline in the list of recordings.
     */
    private static File write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Builds a camera entry whose output path is a file name inside the template folder.
     */
    private static InputBean.CameraInfo camera(String output) {
        InputBean.CameraInfo info = new InputBean.CameraInfo();
        info.outputPath = output;
        return info;
    }

    @Test
    public void recordingsGoToTheirCamerasOutputsThenTheInputIsHandedOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "open_camera_tpl");
        dir.mkdirs();
        // The two recordings are 5 bytes ("first") and 7 bytes ("second!"), so each copy can be
        // told apart by its size.
        EffectRecordData recorded = new EffectRecordData();
        recorded.setVideoList(new ArrayList<>(Arrays.asList(
                write(new File(context.getCacheDir(), "rec0.mp4"), "first").getPath(),
                write(new File(context.getCacheDir(), "rec1.mp4"), "second!").getPath())));
        InputBean bean = new InputBean();
        bean.type = "open_camera";
        bean.title = "camera";
        // Camera i receives recording i: cam0.mp4 gets the 5-byte file and cam1.mp4 the 7-byte
        // one.
        bean.multiCameraInfo = new ArrayList<>(Arrays.asList(camera("cam0.mp4"), camera("cam1.mp4")));
        // The recording is handed over as the slot's selected data, the same way the form stores
        // it.
        bean.selectData = recorded;

        InputOpenCameraComponent component = new InputOpenCameraComponent(context, new FrameLayout(context), 3);
        component.setInputBean(bean);
        component.setHandler(new InputOpenCameraHandler(context, dir.getAbsolutePath()));
        Recorder recorder = new Recorder();
        component.setCallback(recorder);
        // The handler, then the callback, must be set before this call.
        component.notifyValueChanged();

        // Polls for up to 200 rounds of 10 ms, about 2 seconds. Each round idles the main looper,
        // so a result posted back to it is delivered.
        for (int i = 0; i < 200 && recorder.done == null && recorder.error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(recorder.error);
        assertSame(component, recorder.done);
        assertEquals(5, new File(dir, "cam0.mp4").length());
        assertEquals(7, new File(dir, "cam1.mp4").length());
        // After the copies the slot counts as filled in.
        assertTrue(component.isValid(false));
    }
}
