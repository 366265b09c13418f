/*
 * Starts the activity through its companion launch, captures the intent from the application's
 * shadow, and builds the activity from that intent. The tests check that it shows the given
 * fragment, the given title and a visible title bar, and that recreation leaves exactly one
 * fragment.
 */
package com.template.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.template.util.widget.SimpleFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleFragmentActivityTest {

    @Test
    public void launchShowsTheFragmentUnderItsTitle() {
        Fragment fragment = new Fragment();
        SimpleFragmentActivity.Companion.launch(RuntimeEnvironment.getApplication(), fragment, "Coming soon");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);

        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, started).setup().get();
        // assertSame requires the very instance that was passed to launch, not a copy of it.
        assertSame(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals("Coming soon", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The title bar must be visible whenever a title is given.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void recreationKeepsOneFragment() {
        SimpleFragmentActivity.Companion.launch(RuntimeEnvironment.getApplication(), new Fragment(), "Coming soon");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // recreate rebuilds the activity from its saved state; a second add of the fragment would
        // give a count of two.
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, started).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
