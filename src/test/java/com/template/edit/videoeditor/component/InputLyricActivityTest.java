/*
 * Checks the lyric slot. The slot reads its lines from a JSON file in the material folder, opens
 * the lyric screen, and gets back text that the screen's random button wrapped across those lines
 * at the slot's line length. A headless fragment in a host activity stands between the slot and
 * the screen it starts for a result. The screen is then built from the captured intent, and its
 * result is fed back into the slot.
 */
package com.template.edit.videoeditor.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.pj.funny.video.R;
import com.template.edit.videoeditor.lrc.OfLrcInfo;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.util.pref.SharedPrefUtils;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A lyric slot: its lines come from the material's JSON, and a random text is wrapped over them at the slot's line length. */
@RunWith(RobolectricTestRunner.class)
public class InputLyricActivityTest {

    /**
     * Sets the preference named after the first random lyric to false before each test, so the
     * screen treats that step as already seen.
     */
    @Before
    public void randomTipAlreadySeen() {
        SharedPrefUtils.put("sp_first_random_lyric", false);
    }

    @Test
    public void randomTextIsWrappedOverTheLyricLines() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment form = new Fragment();
        // A fragment without a view is enough for the slot to start the lyric screen for a result.
        host.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();
        File dir = host.getFilesDir();
        // Two lyric lines, one after the other, give the screen two lines to fill.
        write(new File(dir, "lyric.json"), "[{\"start\":0,\"finish\":900,\"text\":\"la\"},{\"start\":900,\"finish\":1800,\"text\":\"la\"}]");
        write(new File(dir, "random.txt"), "abcd efgh+x\n");
        LyricInputComponent slot = new LyricInputComponent(host, new FrameLayout(host), 3);
        InputBean bean = new InputBean();
        bean.title = "Lyric";
        // The path starts with a slash and is joined to the resource folder.
        bean.path = "/lyric.json";
        bean.randomTextFromFile = "random.txt";
        // Each line takes at most 5 characters.
        bean.autoWraoLength = 5;
        slot.setInputResourcePath(dir.getPath());
        slot.setInputBean(bean);
        slot.setFragment(form);

        // Tapping the value field starts the lyric screen for a result.
        slot.getView().findViewById(R.id.value_et).performClick();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(InputLyricActivity.class.getName(), started.getComponent().getClassName());

        InputLyricActivity screen = Robolectric.buildActivity(InputLyricActivity.class, started).setup().get();
        // The random button fills the lines from random.txt, and the right button then confirms
        // the result.
        screen.findViewById(R.id.random_btn).performClick();
        screen.findViewById(R.id.right).performClick();
        ShadowActivity result = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, result.getResultCode());

        // Wrapping "abcd efgh+x" at 5 characters gives "abcd ", whose trailing space counts toward
        // the 5, on the first line and "efgh" on the second.
        List<OfLrcInfo> lines = InputLyricActivity.getContentList(result.getResultIntent());
        assertEquals("abcd ", lines.get(0).text);
        assertEquals("efgh", lines.get(1).text);
        // The slot shows the first line's text as its value.
        slot.onActivityResult(slot.getRequestCode(), result.getResultCode(), result.getResultIntent());
        assertEquals("abcd ", ((TextView) slot.getView().findViewById(R.id.value_et)).getText().toString());
    }

    /**
     * try-with-resources closes the writer even if the write fails.
     */
    private static void write(File file, String text) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }
}
