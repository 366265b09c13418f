/*
 * Builds the task by hand by assigning its fragment, the fragment's progress bar and the visible
 * flag. It then calls run directly on the test thread, with no looper involved, and reads the
 * bar's visibility back.
 */
package com.template.share;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preview's progress bar shown or hidden by the visibility task. */
@RunWith(RobolectricTestRunner.class)
public class ProgressVisibilityTaskTest {

    @Test
    public void theVisibleFlagShowsTheBar() {
        ProgressVisibilityTask task = new ProgressVisibilityTask();
        // The fragment is never attached or inflated; only the bar field that run touches is
        // filled in.
        task.fragment = new MaterialPreviewNewFragment();
        task.fragment.mProgressBar = new ProgressBar(RuntimeEnvironment.getApplication());
        task.visible = true;
        task.run();

        assertEquals(View.VISIBLE, task.fragment.mProgressBar.getVisibility());
    }
}
