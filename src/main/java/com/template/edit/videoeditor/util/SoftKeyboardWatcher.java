package com.template.edit.videoeditor.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Reports soft keyboard show and hide by comparing the root view height with the visible window
 * frame.
 */
public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    private boolean keyboardShown;
    private int keyboardHeight;
    /**
     * Null entries are skipped. Callbacks iterate over a copy, so listeners may be added or
     * removed from inside a callback.
     */
    private final List<SoftKeyboardListener> listeners = new LinkedList<SoftKeyboardListener>();

    /**
     * visible sets the starting state, so a keyboard already open is not reported again on the
     * first layout.
     */
    public SoftKeyboardWatcher(final View view,boolean visible) {
        this.view = view;
        this.keyboardShown = visible;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    public SoftKeyboardWatcher(final View view) {
        this(view,false);
    }

    @Override
    public void onGlobalLayout() {

        final Rect rect = new Rect();
        this.view.getWindowVisibleDisplayFrame(rect);

        // Check the size of the view subtract the total height of the status
        // bar, action bar and keyboard
        final int heightDiff = view.getRootView().getHeight() - (rect.bottom - rect.top);

        // Only changes of state notify. A difference of exactly 300 changes nothing, and height
        // changes while shown are not reported. Example: root 2000, frame 1200 -> shown with 800.
        if (!keyboardShown && heightDiff > 300) {
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);
        } else
            if (keyboardShown && heightDiff < 300) {
                keyboardShown = false;
                notifyKeyboardHidden();
            }
    }

    /**
     * Adds a {@link SoftKeyboardListener}
     *
     * @param listener
     * the listener
     */
    public void addListener(final SoftKeyboardListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a {@link SoftKeyboardListener}
     *
     * @param listener
     * the {@link SoftKeyboardListener}
     */
    public void removeListener(final SoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(final int height) {
        keyboardHeight = height;
        for (final SoftKeyboardListener listener : new LinkedList<SoftKeyboardListener>(listeners)) {
            if (listener != null) {
                listener.onKeyboardShown(height);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (final SoftKeyboardListener listener : new LinkedList<SoftKeyboardListener>(listeners)) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public interface SoftKeyboardListener {

        /**
         * Called when the keyboard is shown.
         *
         * @param height
         * the approximate height of the keyboard in pixels
         */
        void onKeyboardShown(int height);

        /**
         * Called when the keyboard is hidden
         */
        void onKeyboardHidden();

    }

}
