/*
 * Checks that a FilterGroup stops applying its session's filter changes once it is destroyed,
 * using lastTimestamp as the sign of an applied change.
 */
package com.zalsaza.gpuimagefilter.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalsaza.gpuimagefilter.utils.IdGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterGroupTest {

    /** A destroyed group no longer follows its session's filter changes. */
    @Test
    public void destroyedGroupHearsNoMoreChanges() {
        int session = IdGenerator.nextGroupId();
        FilterGroup group = new FilterGroup(RuntimeEnvironment.getApplication(), session, Looper.getMainLooper());
        group.startHandler();
        // Runs whatever startHandler posted, so the group is settled before destroy is called.
        shadowOf(Looper.getMainLooper()).idle();
        group.destroy();
        // Records the last applied change; this value must not move afterwards.
        long applied = group.lastTimestamp;

        AudioPlayer.getInstance().addFilter(1000, "-1", 0, session);
        // Idling delivers any change the new filter in the same session would cause.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(applied, group.lastTimestamp);
    }
}
