/*
 * Shows KickOffDialog through a FragmentManager and checks that a second show adds nothing. It
 * then checks that tapping OK removes the dialog and lets a new instance show again.
 */
package com.template.edit.videoeditor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import com.pj.funny.video.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The editor's dialogs with priorities: the kick-off dialog shows once, and its OK frees its place. */
@RunWith(RobolectricTestRunner.class)
public class KickOffDialogTest {

    @Before
    public void freeTheSlot() {
        // Calling dequeue on a fresh instance clears the shown state left by other cases, so that
        // state is shared across instances.
        new KickOffDialog().dequeue();
    }

    @Test
    public void kickOffDialogShowsOnceAndItsOkFreesThePriority() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        new KickOffDialog().show(fm);
        ShadowLooper.idleMainLooper();
        // The tag the dialog is found by is the one show(fm) gives it.
        KickOffDialog shown = (KickOffDialog) fm.findFragmentByTag("KickOffDialog");
        assertTrue(shown.isAdded());

        // The first dialog is still up, so this show adds no second fragment.
        new KickOffDialog().show(fm);
        ShadowLooper.idleMainLooper();
        assertEquals(1, fm.getFragments().size());

        // getView is non-null here only because the idle above ran the dialog's creation.
        shown.getView().findViewById(R.id.kick_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(fm.findFragmentByTag("KickOffDialog"));
        assertTrue(new KickOffDialog().canShow());
    }
}
