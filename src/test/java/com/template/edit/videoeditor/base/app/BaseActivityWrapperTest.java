/*
 * Checks the loading overlay on screens built on BaseActivityWrapper. A minimal screen is started,
 * the plain loading call is followed by the text variant, and the text is then read from the
 * overlay that was added last to the content view.
 */
package com.template.edit.videoeditor.base.app;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.template.util.loadingView.BiuLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loading view of the screens built on BaseActivityWrapper. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityWrapperTest {

    /**
     * The smallest concrete subclass of the wrapper that can be started as an activity.
     */
    public static class Screen extends BaseActivityWrapper {
        @Override
        protected int getLayoutId() {
            // 0 is not a valid resource id, so this screen brings no layout of its own.
            return 0;
        }
    }

    @Test
    public void loadingTextAfterPlainLoadingShowsTheText() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        // The plain loading call comes first, so the text call has to update the overlay that
        // already exists.
        screen.showLoading();
        screen.showLoadingText("Saving");

        ViewGroup content = screen.findViewById(android.R.id.content);
        // The overlay is taken as the last child of the content view, so it has to be the view
        // added most recently.
        BiuLoadingView loading = (BiuLoadingView) content.getChildAt(content.getChildCount() - 1);
        // The text is the second child of the overlay's first child.
        TextView text = (TextView) ((ViewGroup) loading.getChildAt(0)).getChildAt(1);
        assertEquals("Saving", text.getText().toString());
    }
}
