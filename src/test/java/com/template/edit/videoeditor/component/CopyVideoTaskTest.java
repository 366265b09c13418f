/*
 * Checks the chain step that copies the clip chosen for a video slot into the template folder. A
 * video input component is given a folder, a slot whose path is video.mp4, and the path of the
 * chosen file. The task runs with a callback that records the component it reports and any error,
 * and the copied bytes are then compared.
 */
package com.template.edit.videoeditor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.FrameLayout;

import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The chain step that copies a video input's chosen clip into the template folder. */
@RunWith(RobolectricTestRunner.class)
public class CopyVideoTaskTest {

    @Test
    public void chosenVideoIsCopiedToTheSlotPathInTheComponentsFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The folder is not created here, so the copy must create it.
        File dir = new File(context.getCacheDir(), "tpl");
        File chosen = new File(context.getCacheDir(), "chosen.mp4");
        // Four bytes of text are enough, because only the copied contents are compared.
        Files.write(chosen.toPath(), "clip".getBytes("UTF-8"));
        InputBean bean = new InputBean();
        bean.path = "video.mp4";
        VideoInputComponent component = new VideoInputComponent(context, new FrameLayout(context), 0);
        component.setInputResourcePath(dir.getPath());
        component.setInputBean(bean);
        // Sets the chosen clip directly instead of going through the picker.
        component.videoPath = chosen.getPath();
        // Single-element arrays let the anonymous callback store its results, because local
        // variables captured by it must be effectively final.
        EditComponent[] done = new EditComponent[1];
        VideoEditException[] error = new VideoEditException[1];
        EditCallback callback = new EditCallback() {
            public void onStart() { }
            public void onStateChanged(EditComponent c, ComponentChain chain, boolean flag) { done[0] = c; }
            public void onError(EditComponent c, VideoEditException e) { error[0] = e; }
            public void onProgress(int percent) { }
            public boolean isCanceled() { return false; }
            public void onCancel() { }
        };

        // The assertions follow right after, with no looper idle, so the task must report back
        // before execute2 returns.
        new CopyVideoTask().execute2(component, callback);

        assertNull(error[0]);
        assertSame(component, done[0]);
        // The output name comes from the slot's path, video.mp4, resolved inside the given folder.
        assertEquals("clip", new String(Files.readAllBytes(new File(dir, "video.mp4").toPath()), "UTF-8"));
    }
}
