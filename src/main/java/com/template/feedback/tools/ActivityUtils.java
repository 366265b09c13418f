package com.template.feedback.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard opening and closing.
 */
public class ActivityUtils {

    public interface Listener {
        /** @param keyboardHeight the keyboard's height in pixels, 0 once it closed */
        void onKeyboardToggled(int keyboardHeight);
    }

    /**
     * Reports each change of the keyboard height: the part of the window's height that the
     * visible frame no longer covers, when it exceeds a sixth of the window (smaller gaps are the
     * system bars).
     */
    public static void observeKeyboard(Activity activity, final Listener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int rootHeight = root.getHeight();
                int hidden = rootHeight - visible.bottom;
                int keyboardHeight = hidden > rootHeight / 6 ? hidden : 0;
                if (keyboardHeight != lastHeight) {
                    lastHeight = keyboardHeight;
                    listener.onKeyboardToggled(keyboardHeight);
                }
            }
        });
    }
}
