/*
 * Checks under Robolectric, with native graphics, that FitBitmapSizeImageView keeps a drawable
 * resource at its full decoded width when the resource is set before the view has been measured or
 * laid out.
 */
package com.template.edit.videoeditor.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.template.edit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The image view that decodes a picture at the size it is shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FitBitmapSizeImageViewTest {

    @Test
    public void aResourceSetBeforeLayoutKeepsItsSizeWhenItFitsTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        FitBitmapSizeImageView view = new FitBitmapSizeImageView(context, null);

        // The resource is set right after construction, so the view has no measured size yet.
        view.setImageResource(R.drawable.yy_bear_logo);

        // The reference width comes from decoding the same resource with BitmapFactory's default
        // options, so the two widths match only if the view did not rescale it.
        int natural = BitmapFactory.decodeResource(context.getResources(), R.drawable.yy_bear_logo).getWidth();
        // The cast assumes the view holds a BitmapDrawable; any other drawable type fails here
        // with ClassCastException instead of an assertion.
        assertEquals(natural, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
