/*
 * Checks the text slot of the input form. The first test taps the slot, which starts the text
 * screen, types and confirms there, and then feeds that screen's result back into the slot. The
 * second uses a time slot, whose tap opens a time picker instead, and checks that the saved value
 * uses ASCII digits while the default locale is Arabic.
 */
package com.template.edit.videoeditor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.FrameLayout;
import com.pj.funny.video.R;
import com.template.edit.videoeditor.pojo.InputBean;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A text slot of the user input form: tapping it opens the text screen, whose text comes back cut to the slot's limit. */
@RunWith(RobolectricTestRunner.class)
public class InputStringActivityTest {

    @Test
    public void typedTextComesBackToTheSlotCutToItsLimit() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment form = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();
        // A headless fragment added earlier lets the slot start the text screen for a result.
        InputStringComponent slot = new InputStringComponent(host, new FrameLayout(host), 2);
        InputBean bean = new InputBean();
        bean.title = "Name";
        // The limit of 5 characters applies to the text that comes back.
        bean.maxLength = 5;
        slot.setInputBean(bean);
        slot.setFragment(form);
        slot.setInputResourcePath(host.getFilesDir().getPath());

        // Tapping the value field starts the text screen for a result, and its intent is captured
        // so the screen can be built from it.
        slot.getView().findViewById(R.id.value_et).performClick();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(InputStringActivity.class.getName(), started.getComponent().getClassName());

        InputStringActivity screen = Robolectric.buildActivity(InputStringActivity.class, started).setup().get();
        ((EditText) screen.findViewById(R.id.value_et)).setText("Hello world");
        // The OK button sets RESULT_OK and finishes the screen.
        screen.findViewById(R.id.ok_btn).performClick();
        ShadowActivity result = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertTrue(screen.isFinishing());

        // The slot returns true because the result carries its own request code.
        assertTrue(slot.onActivityResult(slot.getRequestCode(), result.getResultCode(), result.getResultIntent()));
        // "Hello world" is cut to its first 5 characters, which gives "Hello".
        assertEquals("Hello", slot.getInputText());
    }

    @Test
    public void pickedTimeIsSavedWithAsciiDigitsInAnArabicLocale() {
        // The old default locale is saved so that the finally block can restore it for later
        // tests.
        Locale before = Locale.getDefault();
        // Arabic locales format numbers with non-ASCII digits by default, which is what the check
        // below guards against.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Fragment form = new Fragment();
            host.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();
            InputStringComponent slot = new InputStringComponent(host, new FrameLayout(host), 2);
            InputBean bean = new InputBean();
            bean.title = "Time";
            bean.stringType = "time";
            slot.setInputBean(bean);
            slot.setFragment(form);

            slot.getView().findViewById(R.id.value_et).performClick();
            // A time slot shows a time picker on tap instead of starting the text screen, so the
            // picker is the latest dialog.
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // 9 hours and 5 minutes, zero-padded, must give "09:05" in ASCII digits whatever the
            // locale.
            picker.updateTime(9, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            assertEquals("09:05", slot.getInputText());
        } finally {
            // Restores the locale even when an assertion fails.
            Locale.setDefault(before);
        }
    }
}
