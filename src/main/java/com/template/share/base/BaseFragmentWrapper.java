/*
 * Replaces the parent's loading view with a BiuLoadingView that is created and attached on the
 * first show and reused after that. The text from that first call stays, and later texts are
 * ignored; showLoading passes null text.
 */
package com.template.share.base;

import android.view.View;

import com.template.util.loadingView.BiuLoadingView;

public abstract class BaseFragmentWrapper extends BaseFragment {
    private BiuLoadingView biuLoadingView;

    @Override
    public void showLoadingWithText(String text) {
        if (biuLoadingView == null) {
            biuLoadingView = new BiuLoadingView(getContext());
            biuLoadingView.setLoadingText(text);
            biuLoadingView.attachToParent(getActivity());
        }
        biuLoadingView.show();
    }

    @Override
    public void showLoading() {
        showLoadingWithText(null);
    }

    @Override
    public void hideLoading() {
        if (biuLoadingView != null && biuLoadingView.getVisibility() == View.VISIBLE) {
            biuLoadingView.hide();
        }
    }
}
