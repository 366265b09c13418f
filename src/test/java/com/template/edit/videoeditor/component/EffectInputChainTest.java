/*
 * Checks the effect slot of the input form. A dropdown holder is given a handler bound to the
 * template folder, a callback that records what it hears, and a slot with one dropdown option.
 * Changing the value runs the handler, which copies the option's effect file to the slot's own
 * path in the folder and then reports the holder as done. If the option's file is absent, the
 * handler reports an error instead.
 */
package com.template.edit.videoeditor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.template.edit.videoeditor.media.VideoEditException;
import com.template.edit.videoeditor.pojo.InputBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The "effect" input of the user input form: the dropdown holder runs its handler chain when its
 * value changes, and the handler copies the chosen effect into the template folder.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectInputChainTest {

    /**
     * Records how many times the chain started, the component it finished with, the flag passed
     * along with it, and the error. completed stays null until a state change arrives.
     */
    private static class Recorder implements EditCallback {
        int starts;
        EditComponent done;
        Boolean completed;
        VideoEditException error;

        public void onStart() { starts++; }
        public void onStateChanged(EditComponent c, ComponentChain chain, boolean flag) { done = c; completed = flag; }
        public void onError(EditComponent c, VideoEditException e) { error = e; }
        public void onProgress(int percent) { }
        public boolean isCanceled() { return false; }
        public void onCancel() { }
    }

    /**
     * The slot's path, effect.ofeffect, is where the copy goes. The dropdown's path names the
     * source file inside the same folder. The handler and the callback are set before the slot
     * description.
     */
    private InputDropdownHolder holder(Context context, File dir, Recorder recorder, String effectPath) {
        InputBean bean = new InputBean();
        bean.title = "effect";
        bean.path = "effect.ofeffect";
        InputBean.Dropdown dropdown = new InputBean.Dropdown();
        dropdown.name = "one";
        dropdown.path = effectPath;
        bean.dropdown = new ArrayList<>();
        bean.dropdown.add(dropdown);
        InputDropdownHolder holder = new InputDropdownHolder(context, new FrameLayout(context), 3);
        holder.setHandler(new InputEffectHandler(context, dir.getAbsolutePath()));
        holder.setCallback(recorder);
        holder.setInputBean(bean);
        return holder;
    }

    @Test
    public void changedDropdownCopiesTheEffectAndHandsTheResultOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "tpl");
        // The source file is written into the folder, so the folder has to exist first.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "one.ofeffect"));
        out.write("effect-one".getBytes("UTF-8"));
        out.close();
        Recorder recorder = new Recorder();
        InputDropdownHolder holder = holder(context, dir, recorder, "one.ofeffect");

        // The only option is the selected one without any explicit choice.
        assertEquals("one", holder.getSelectedDropdown().name);
        // Everything checked below is read right after this call, so the handler runs in the same
        // call.
        holder.notifyValueChanged();

        // The chain starts exactly once, finishes with the holder itself and passes false as its
        // flag.
        assertEquals(1, recorder.starts);
        assertSame(holder, recorder.done);
        assertFalse(recorder.completed);
        assertNull(recorder.error);
        File copied = new File(dir, "effect.ofeffect");
        assertTrue(copied.exists());
        // 10 is the byte length of "effect-one" in UTF-8, so the whole source was copied.
        assertEquals(10, copied.length());
        // The two request codes of a component follow each other.
        assertEquals(holder.getRequestCode() + 1, holder.getCropRequestCode());
    }

    @Test
    public void missingEffectFileIsReportedAsAnError() {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "tpl2");
        dir.mkdirs();
        Recorder recorder = new Recorder();
        // The option names a file that was never written.
        InputDropdownHolder holder = holder(context, dir, recorder, "absent.ofeffect");

        holder.notifyValueChanged();

        // No completion is reported, only an error.
        assertNull(recorder.done);
        assertTrue(recorder.error != null);
    }
}
