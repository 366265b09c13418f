/*
 * Wraps an existing click listener: the original handler runs first, and then the clicked view is
 * reported to Satellite for tracking. Clicks are tracked even when the delegate is null.
 */
package satellite.yy.com.layout;

import android.view.View;

import satellite.yy.com.Satellite;

public class ClickTrackListener implements View.OnClickListener {

    View.OnClickListener delegate;

    public ClickTrackListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (null != delegate) {
            delegate.onClick(v);
        }
        Satellite.INSTANCE.trackView(v, null);
    }
}
