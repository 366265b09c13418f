/*
 * Starts a mask crop through IVECropService from a fragment, rebuilds the cropper activity that
 * Robolectric recorded as started, and checks what it hands back. In the first case the test waits
 * for the mask view to be sized, taps OK, and expects three things: RESULT_OK, the output path as
 * an extra, and a non-empty file. In the second case the mask file does not exist, and the cropper
 * must finish by itself.
 */
package com.template.edit.videoeditor.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.pj.funny.video.R;
import com.template.edit.videoeditor.media.IVECropService;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import tv.athena.core.axis.Axis;

/** An image slot's mask crop, opened through IVECropService: the crop is written as a PNG at the caller's path. */
@RunWith(RobolectricTestRunner.class)
public class VECropServiceImplTest {

    /**
     * Writes a blank, fully transparent ARGB image of w by h pixels as a PNG into file and returns
     * its file Uri.
     */
    private static Uri png(File file, int w, int h) throws Exception {
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", file);
        return Uri.fromFile(file);
    }

    @Test
    public void maskCropWritesThePngTheSlotAskedFor() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment form = new Fragment();
        // commitNow attaches the fragment at once, so it already has its activity when the crop is
        // started from it.
        host.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();
        File dir = host.getFilesDir();
        File output = new File(dir, "crop.png");

        // The rect runs from 10,10 to 50,70, a 40 by 60 region inside the 60 by 80 images.
        Axis.Companion.getService(IVECropService.class).startMaskCrop(form, png(new File(dir, "in.png"), 60, 80),
                png(new File(dir, "mask.png"), 60, 80), new Rect(10, 10, 50, 70), output.getPath(), 7, "");
        // The shadow only records the start; building the cropper from that intent runs it with
        // the same extras the service put in.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        VEMaskImageCropperActivity crop = Robolectric.buildActivity(VEMaskImageCropperActivity.class, started).setup().get();
        // Waits at most 100 rounds of 20 ms for the mask view's width to be set. Sleeping gives
        // time to work on other threads, and idling the looper runs whatever was posted back to
        // the main thread.
        for (int i = 0; i < 100 && crop.findViewById(R.id.mask_image_view).getLayoutParams().width <= 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        crop.findViewById(R.id.tv_ok).performClick();

        ShadowActivity result = shadowOf(crop);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(output.getPath(), result.getResultIntent().getStringExtra("ext_key_output_path"));
        assertTrue(output.length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void maskCropClosesWhenTheMaskCannotBeRead() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment form = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(form, "form").commitNow();
        File dir = host.getFilesDir();

        Axis.Companion.getService(IVECropService.class).startMaskCrop(form, png(new File(dir, "in.png"), 60, 80),
                Uri.fromFile(new File(dir, "missing.png")), new Rect(10, 10, 50, 70), new File(dir, "crop.png").getPath(), 7, "");
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        VEMaskImageCropperActivity crop = Robolectric.buildActivity(VEMaskImageCropperActivity.class, started).setup().get();
        // The same bounded wait, here until the cropper finishes after failing to read the mask.
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(crop.isFinishing());
    }
}
