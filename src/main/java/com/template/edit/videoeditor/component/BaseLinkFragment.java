package com.template.edit.videoeditor.component;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A page of a tabbed screen: told when its tab is selected, and able to cover its view with a
 * status view (no data, or a retry on failure) and a loading dialog.
 */
public class BaseLinkFragment extends BaseFragment {

    private TextView statusView;

    /** Called by the host when the tab of this page is selected. */
    public void onTabSelected(int position) {
        onSelected(position);
    }

    public void onSelected(int index) {
    }

    public void showLoading() {
        showLoadingDialog(true);
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    /** What a tap on the status view does; null for nothing. */
    public View.OnClickListener getRetryClickListener() {
        return null;
    }

    public View.OnClickListener getLoadListener() {
        return getRetryClickListener();
    }

    public boolean checkNetwork() {
        return checkNetworkAvailable();
    }

    /** Whether the page can still act: it is attached to a live activity. */
    public boolean checkActionAvailable() {
        return checkActivityValid();
    }

    /** Covers the root (a ViewGroup) with an image and a text; a tap calls getLoadListener. */
    public void showNoDataView(View root, int drawableRes, String text) {
        if (!(root instanceof ViewGroup) || getContext() == null) {
            return;
        }
        if (statusView == null) {
            statusView = new TextView(getContext());
            statusView.setGravity(Gravity.CENTER);
        }
        if (statusView.getParent() != root) {
            if (statusView.getParent() instanceof ViewGroup) {
                ((ViewGroup) statusView.getParent()).removeView(statusView);
            }
            ((ViewGroup) root).addView(statusView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        statusView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        statusView.setText(text);
        statusView.setOnClickListener(getLoadListener());
        statusView.setVisibility(View.VISIBLE);
    }

    public void showEmptyView(View root, int drawableRes, String text) {
        showNoDataView(root, drawableRes, text);
    }

    public void hideStatus() {
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    public void hideStatusView() {
        hideStatus();
    }
}
