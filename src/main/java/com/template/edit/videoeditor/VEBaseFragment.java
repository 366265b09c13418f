/*
 * Base fragment for editor steps. It owns a lazily created main-thread Handler, one reusable
 * loading dialog, and a set of HTTP request ids. On destroy, it cancels every tracked request
 * through HttpMasterV2 and unsubscribes the fragment from Sly.
 */
package com.template.edit.videoeditor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.template.common.network.http.HttpMasterV2;
import com.template.edit.videoeditor.dialog.VeLoadingDialog;
import com.template.util.ScreenUtils;
import com.template.util.log.MLog;

import java.util.Collection;
import java.util.HashSet;

import tv.athena.core.sly.Sly;

public class VEBaseFragment extends Fragment {
    /**
     * A set, so an id added twice is only cancelled once.
     */
    protected Collection<Long> requestIds = new HashSet<>();

    private VeLoadingDialog loadingDialog;
    private Handler mHandler;
    private Runnable pendingRunnable;
    public void addRequestId(long id) {
        requestIds.add(id);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Long id : requestIds) {
            if (id != null) {
                HttpMasterV2.INSTANCE.cancel(id);
            }
        }
        Sly.Companion.unSubscribe(this);
    }

    /**
     * Created on first use and bound to the main looper, so posted runnables always run on the UI
     * thread.
     */
    Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    void hideLoading() {
        if (pendingRunnable != null) {
            getHandler().removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        // The dialog reference is dropped after hiding, so the next showLoading creates a fresh
        // dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
            loadingDialog = null;
        }
    }

    void showLoading(VeLoadingDialog.IVeLoadingCancelListener listener, View anchor) {
        Activity activity = getActivity();
        if (loadingDialog == null) {
            // No dialog is created while the activity is missing or finishing.
            if (activity == null || activity.isFinishing()) return;
            loadingDialog = VeLoadingDialog.Companion.newInstance(ScreenUtils.getInstance().dip2px(-50));
            loadingDialog.setCancelable(false);
        }
        // If the dialog is already showing, the call neither shows it again nor replaces its
        // cancel listener.
        if (!loadingDialog.isShowing()) {
            try {
                loadingDialog.show(this, "ve base fragemnt loading show");
                loadingDialog.setCancelListener(listener);
            } catch (Exception e) {
                MLog.debug("VEBaseFragment", e.toString());
            }
        }
    }

    void updateLoadingProgress(int progress) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // The progress is shown as the dialog title; for example, 42 becomes "42%".
            loadingDialog.setTitle(progress + "%");
        }
    }
}
