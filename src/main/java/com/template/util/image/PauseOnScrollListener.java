/*
 * Pauses the shared ImageLoader's requests while an AbsListView is dragged or flung, as chosen by
 * two flags, and resumes them when scrolling stops. Each callback is then passed on to an optional
 * wrapped listener, so a list can keep its own scroll handling.
 */
package com.template.util.image;

import android.widget.AbsListView;

import com.template.util.imageloader.ImageLoader;

public class PauseOnScrollListener implements AbsListView.OnScrollListener {


    private final boolean mPauseOnScroll;
    private final boolean mPauseOnFling;
    /**
     * May be null, in which case both callbacks simply skip forwarding.
     */
    private final AbsListView.OnScrollListener mExternalListener;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this(pauseOnScroll, pauseOnFling, null);
    }


    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener) {
        this.mPauseOnScroll = pauseOnScroll;
        this.mPauseOnFling = pauseOnFling;
        this.mExternalListener = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Requests resume on every idle state, whatever the two flags are set to.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ImageLoader.resumeRequests();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (mPauseOnScroll) {
                    ImageLoader.pauseRequests();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if (mPauseOnFling) {
                    ImageLoader.pauseRequests();
                }
                break;
        }
        // Forwarded after pausing or resuming, so the wrapped listener sees the loader already in
        // its new state.
        if (mExternalListener != null) {
            mExternalListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mExternalListener != null) {
            mExternalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
