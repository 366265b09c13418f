/*
 * Runnable that shows or hides the given fragment's bottom progress bar according to visible,
 * doing nothing while the bar is null.
 */
package com.template.share;

import android.view.View;

class ProgressVisibilityTask implements Runnable {

    boolean visible;

    MaterialPreviewNewFragment fragment;

    @Override
    public void run() {
        if (fragment.mProgressBar != null) {
            if (visible) {
                fragment.mProgressBar.setVisibility(View.VISIBLE);
            } else {
                fragment.mProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
