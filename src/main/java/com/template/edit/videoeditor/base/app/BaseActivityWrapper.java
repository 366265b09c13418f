/*
 * Extends the activity base with request tracking, a destroyed flag and fixed styling. Network
 * request ids added during the page's life are cancelled through HttpMasterV2 in onDestroy. The
 * loading calls use a BiuLoadingView that can show text. The action bar and status bar get fixed
 * colors through the base hooks.
 */
package com.template.edit.videoeditor.base.app;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;
import com.template.common.network.http.HttpMasterV2;
import com.template.edit.R;
import com.template.edit.videoeditor.base.mvp.BaseActivity;
import com.template.util.ResourceUtil;
import com.template.util.loadingView.BiuLoadingView;
import com.template.util.widget.AppActionbar;

import java.util.Collection;
import java.util.HashSet;

public abstract class BaseActivityWrapper extends BaseActivity {

    /**
     * Kept in a set, so an id added twice is stored and cancelled once.
     */
    protected Collection<Long> requestIds = new HashSet<>();

    private BiuLoadingView biuLoadingView;

    private boolean wasDestroyed;

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so wasDestroyed() already reports true while the pending
        // requests below are cancelled.
        wasDestroyed = true;
        for (Long requestId : requestIds) {
            if (requestId != null) {
                HttpMasterV2.INSTANCE.cancel(requestId);
            }
        }
    }

    protected void addRequestId(long requestId) {
        requestIds.add(requestId);
    }

    public boolean wasDestroyed() {
        return wasDestroyed;
    }

    @Override
    protected void onActionBarInit(AppActionbar actionBar) {
        // The base passes null when the page had neither a layout id nor a custom view, because
        // then no action bar was looked up.
        if (actionBar != null) {
            actionBar.setBackgroundColor(ResourceUtil.getColor(R.color.colorPrimary));
            actionBar.setLeftIcon(R.drawable.actionbar_arrow_selector);
        }
    }

    @Override
    protected void onStatusBarInit(ImmersionBar immersionBar) {
        // Runs inside the base initStatusBar just before immersionBar.init(), so this.immersionBar
        // is the same object as the parameter. Below Android 6.0 the white color set here is
        // replaced by the half-transparent resource.
        immersionBar.statusBarColorInt(Color.WHITE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.immersionBar.statusBarColor(R.color.color_status_bar_half_transparent);
        }
    }
    @Override
    public void showLoadingText(String loadingText) {
        // The view is built once; each call shows it with the text it is given.
        if(biuLoadingView == null) {
            biuLoadingView = new BiuLoadingView(this);
            biuLoadingView.attachToParent(this);
        }
        biuLoadingView.setLoadingText(loadingText);
        biuLoadingView.show();
    }

    @Override
    public void showLoading() {
        // Uses the BiuLoadingView in place of the base class's loading view, with no text.
        showLoadingText(null);
    }

    @Override
    public void hideLoading() {
        if (biuLoadingView != null) {
            biuLoadingView.hide();
        }
    }
}
