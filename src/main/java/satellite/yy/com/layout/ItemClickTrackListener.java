/*
 * Wraps an AdapterView item-click listener: the original listener, if there is one, handles the
 * click first, and then the clicked item view is passed to Satellite for tracking. TrackLayout
 * checks for this type so it never wraps a listener twice.
 */
package satellite.yy.com.layout;

import android.view.View;
import android.widget.AdapterView;

import satellite.yy.com.Satellite;

public class ItemClickTrackListener implements AdapterView.OnItemClickListener {

    private AdapterView.OnItemClickListener delegate;

    public ItemClickTrackListener(AdapterView.OnItemClickListener delegateInfo) {
        this.delegate = delegateInfo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != delegate) {
            delegate.onItemClick(parent, view, position, id);
        }
        Satellite.INSTANCE.trackView(view, null);
    }

}
