package com.template.edit.videoeditor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.TextView;
import com.pj.funny.video.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The editor's bottom dialog of options, built through its Builder. */
@RunWith(RobolectricTestRunner.class)
public class OptionsDialogTest {

    @Test
    public void theBuildersOptionsAreShownAndATapSelectsOne() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        boolean[] selected = new boolean[1];
        new OptionsDialog.Builder().title("Video")
                .options(Arrays.asList(new Option("Save", () -> selected[0] = true), new Option("Delete", null, true)))
                .build().show(fm, "options");
        ShadowLooper.idleMainLooper();
        OptionsDialog dialog = (OptionsDialog) fm.findFragmentByTag("options");
        // As when the app goes to the background, the arguments are parcelled with the saved state.
        Parcel.obtain().writeBundle(dialog.getArguments());
        ViewGroup rows = dialog.getView().findViewById(R.id.layout_option);
        // Each option is a row followed by a divider.
        assertEquals(4, rows.getChildCount());
        assertEquals("Delete", ((TextView) rows.getChildAt(2)).getText().toString());
        rows.getChildAt(0).performClick();
        assertTrue(selected[0]);
    }
}
