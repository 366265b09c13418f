/*
 * Gets the image service through Axis and calls loadWebp with a null URL twice, first for a live
 * activity and then after it is destroyed. The first call has to put the placeholder drawable on
 * the view, while the call for the destroyed screen must leave the view without a drawable. Both
 * calls return null.
 */
package com.template.util.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.template.util.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.athena.core.axis.Axis;

@RunWith(RobolectricTestRunner.class)
public class ImageServiceTest {

    @Test
    public void missingUrlShowsThePlaceholderAndGoneScreensGetNothing() {
        IImageService service = Axis.Companion.getService(IImageService.class);
        // Checks that the service lookup resolves to this module's ImageService.
        assertTrue(service instanceof ImageService);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ImageView view = new ImageView(controller.get());
        assertNull(service.loadWebp(controller.get(), null, view, R.drawable.toast_ico_success,
                null, null, null, false, true, -1));
        assertNotNull(view.getDrawable());

        // Moves the activity through pause, stop and destroy, so the second load targets a
        // finished screen.
        controller.pause().stop().destroy();
        ImageView late = new ImageView(controller.get());
        assertNull(service.loadWebp(controller.get(), null, late, R.drawable.toast_ico_success,
                null, null, null, false, true, -1));
        assertNull(late.getDrawable());
    }
}
