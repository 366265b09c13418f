/*
 * Starts the crop activity for result from a fragment, with a 40x30 PNG as input, an output file
 * and a 20x20 target. It builds the activity from the captured intent and presses done. Fixed
 * rounds of sleeping and idling give the image time to load before done and let the save finish.
 * The test then expects RESULT_OK and a non-empty output file.
 */
package com.template.edit.resourceselector.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.template.edit.R;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Cropping a picked image, as an image slot starts it: done writes the crop to the slot's output file. */
@RunWith(RobolectricTestRunner.class)
public class ResourceImageCropActivityTest {

    @Test
    public void doneWritesTheCropAndReturnsOk() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment slot = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(slot, "slot").commitNow();
        File input = new File(host.getFilesDir(), "picked.png");
        // The input is written with the JVM's ImageIO rather than Android's Bitmap.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", input);
        File output = new File(host.getFilesDir(), "cropped.png");
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        // outputX and outputY ask for a 20x20 result from the 40x30 source.
        option.outputX = 20;
        option.outputY = 20;

        // Request code 4; started from the fragment, the intent is recorded on the host activity.
        ResourceImageCropActivity.startCrop(slot, Uri.fromFile(input), Uri.fromFile(output), option, 4);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ResourceImageCropActivity crop = Robolectric.buildActivity(ResourceImageCropActivity.class, started).setup().get();
        // With no condition to wait on, fifty rounds of 10 ms plus a looper drain give the image
        // time to load before done is pressed.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        crop.findViewById(R.id.btn_done).performClick();
        // Up to 200 rounds, stopping as soon as the activity is finishing.
        for (int i = 0; i < 200 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(output.length() > 0);
    }
}
