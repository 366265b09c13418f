/*
 * Fragment base that ties Sly subscription, a loading dialog and toasts to the fragment lifecycle.
 * Only one loading dialog is held at a time, and each show replaces the previous one. Toasts are
 * shown only while the fragment is resumed, and each new toast cancels the last.
 * checkNetworkAvailable and checkActivityValid give subclasses guards to call before doing work.
 */
package com.template.edit.videoeditor.component;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.template.edit.R;
import com.template.edit.videoeditor.dialog.VeLoadingDialog;
import com.template.util.NetworkUtils;
import com.template.util.toast.SafetyToastUtil;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Calls Sly.subscribe in onCreate and Sly.unSubscribe in onDestroy, and dismisses any loading dialog and
 * disposables on destroy.
 */
public class BaseFragment extends RxFragment {

    private VeLoadingDialog mLoading;
    private Toast mToast;
    io.reactivex.disposables.CompositeDisposable compositeDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv.athena.core.sly.Sly.Companion.subscribe(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tv.athena.core.sly.Sly.Companion.unSubscribe(this);
        dismissLoadingDialog();
        unSubscribe();
    }

    /**
     * clearLoadingDialog always leaves mLoading null, so each call builds a fresh dialog with the
     * given cancelable setting. It is synchronized with dismissLoadingDialog on the fragment
     * instance.
     */
    public synchronized void showLoadingDialog(boolean cancelable) {
        clearLoadingDialog();
        if (mLoading == null) {
            mLoading = new VeLoadingDialog();
            mLoading.setCancelOutsize(cancelable);
        }
        mLoading.show(getActivity(), "loading dialog");
    }

    public synchronized void dismissLoadingDialog() {
        if (mLoading == null)
            return;
        clearLoadingDialog();
    }

    private void clearLoadingDialog() {
        if (mLoading == null)
            return;
        // Dismissing with state loss allowed works even after the host has saved its state, for
        // example from onDestroy.
        mLoading.dismissAllowingStateLoss();
        mLoading = null;
    }

    public void showToastWithGravity(int res, int duration, boolean centerGravity) {
        // Does nothing unless the fragment is resumed. Otherwise it cancels the previous toast so
        // that only one is visible.
        if (isResumed()) {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = SafetyToastUtil.wrap(Toast.makeText(getContext(), res, duration));
            if (centerGravity) {
                mToast.setGravity(Gravity.CENTER, 0, 0);
            }
            mToast.show();
        }
    }

    public void showToast(int res, int duration) {
        showToastWithGravity(res, duration, false);
    }

    public void showShortToast(String message) {
        showToastMessage(message, Toast.LENGTH_SHORT);
    }


    /**
     * Same rules as showToastWithGravity, for a string message with no gravity option.
     */
    public void showToastMessage(String message, int duration) {
        if (!isResumed()) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = SafetyToastUtil.wrap(Toast.makeText(getContext(), message, duration));
        mToast.show();
    }

    public boolean checkNetworkAvailable() {
        boolean isAvailable = NetworkUtils.isNetworkAvailable(getContext());
        if (!isAvailable) {
            // The error toast goes through showToast, so it appears only while the fragment is
            // resumed. The result is returned either way.
            showToast(R.string.network_error, Toast.LENGTH_SHORT);
        }
        return isAvailable;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid() {
        // Requires the fragment to be attached, because getActivity() is dereferenced directly.
        // Below API 17 only the finishing state can be checked.
        if (getActivity().isFinishing()) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        } else {
            return !getActivity().isDestroyed();
        }
    }

    public void unSubscribe() {
        if (compositeDisposable != null) { // 防止内存泄露。页面销毁调用
            compositeDisposable.dispose();
        }
    }
}
