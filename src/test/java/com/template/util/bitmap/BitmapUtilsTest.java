/*
 * Builds a 3x2 ARGB bitmap and compresses it losslessly to PNG. It encodes the PNG with
 * Base64.DEFAULT and decodes it through BitmapUtils, passing null as the first argument. Native
 * graphics mode makes Robolectric run real encoding and decoding, so width and height come back as
 * written.
 */
package com.template.util.bitmap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.util.Base64;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A PNG sent as base64 text comes back as a bitmap of its size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void aBase64PngBecomesABitmap() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);

        Bitmap bitmap = BitmapUtils.convertBase64PngToPngBitmap(null, base64);
        assertEquals(3, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
    }
}
