/*
 * Shows a centered spinner over an activity's content area while something loads. The view starts
 * hidden and detached. attachToParent adds it once over the content area, show makes it visible
 * and raises it above its siblings, and hide takes it out of layout again. Until attachToParent or
 * other code gives it a parent, show and hide only change its visibility flag.
 */
package com.template.util.loadingView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A spinner that covers an activity's content while something loads; it eats touches while shown.
 */
public class CommonLoadingView extends FrameLayout {
    protected final LinearLayout content;

    public CommonLoadingView(Context context) {
        super(context);
        // Being clickable makes the full-size overlay consume touches, so views underneath get
        // none while it is visible.
        setClickable(true);
        setVisibility(GONE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(context));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Puts the view over the activity's content; does nothing without an activity. */
    public void attachToParent(Activity activity) {
        // The parent check makes repeat calls do nothing; adding a view that already has a parent
        // would throw IllegalStateException.
        if (activity == null || getParent() != null) {
            return;
        }
        ViewGroup parent = activity.findViewById(android.R.id.content);
        if (parent != null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Views added to the content area after attach would otherwise draw over the spinner.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
