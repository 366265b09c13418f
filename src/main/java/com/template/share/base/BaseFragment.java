/*
 * Base fragment that inflates its layout once and keeps that view when the fragment's view is
 * created again. It turns resume, pause, hidden and user-visible-hint changes into
 * onVisible/onInvisible callbacks. On the first onCreateView it inflates getLayoutId() and calls
 * initArguments, initView, initData and initEvents, in that order. onResume, onPause,
 * onHiddenChanged and setUserVisibleHint each compare visibleToUser with the current state and
 * call dispatchVisibility only on a change, so the two callbacks alternate. The fragment is
 * subscribed to Sly from onCreate until onDestroy.
 */
package com.template.share.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.template.share.listener.ShareListener;
import com.template.util.loadingView.CommonLoadingView;

import java.util.Collection;
import java.util.HashSet;

public abstract class BaseFragment extends Fragment implements ShareListener {

    /**
     * 内容显示view
     */
    protected View contentView;

    private CommonLoadingView loadingView;

    boolean mUserVisibleHint = false;

    protected Collection<Long> idSet = new HashSet<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv.athena.core.sly.Sly.Companion.subscribe(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because contentView lives on the instance, a later call after the view was destroyed
        // skips the init hooks and returns the old view with its state.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            initArguments(savedInstanceState);
            initView();
            initData();
            initEvents();
        } else {
            // A view can have only one parent, so the old container must release it before the
            // fragment manager adds it again; otherwise adding it throws.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Long item : idSet) {
        }
        tv.athena.core.sly.Sly.Companion.unSubscribe(this);
    }

    /**
     * 显示通用加载loading
     */
    public void showLoading() {
        // The loading view is created and attached to the activity once; later calls only show it
        // again.
        if (loadingView == null) {
            loadingView = new CommonLoadingView(getActivity());
            loadingView.attachToParent(getActivity());
        }

        loadingView.show();
    }

    /**
     * 显示加载loading
     */
    public void showLoadingWithText(String text) {
        showLoading();
    }

    /**
     * 隐藏加载loading
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * fragment是否存活，fragment已经add到activity，返回true；否则返回false
     */
    public boolean isActive() {
        return isAdded();
    }

    /**
     * supporting findViewById
     */
    protected <T extends View> T findView(int id) {
        return contentView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming counts as becoming visible only when the fragment is shown and its hint is on;
        // visibleToUser prevents a second onVisible.
        if (!visibleToUser && !isHidden() && getUserVisibleHint()) {
            dispatchVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the sticky hint here lets getUserVisibleHint fall back to the framework value
        // once the fragment is not visible.
        if (!visibleToUser) {
            mUserVisibleHint = false;
        }

        if (visibleToUser && !isHidden() && getUserVisibleHint()) {
            dispatchVisibility(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (isResumed() && visibleToUser != (!hidden && getUserVisibleHint())) {
            dispatchVisibility(!visibleToUser);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // getUserVisibleHint ORs in the stored value, so once this is true it stays true until
        // onPause clears it while the fragment is invisible.
        this.mUserVisibleHint = getUserVisibleHint();

        // Before resume the hint is only stored; onResume dispatches it later.
        if (!isResumed()) {
            return;
        }

        if (!visibleToUser && isVisibleToUser && !isHidden()) {
            dispatchVisibility(true);
        } else if (visibleToUser && !isVisibleToUser) {
            dispatchVisibility(false);
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint() || mUserVisibleHint;
    }

    protected boolean visibleToUser;

    private void dispatchVisibility(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;

        if (visibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * 资源布局id
     */
    protected abstract int getLayoutId();

    /**
     * 数据初始化
     */
    protected void initData() {
    }

    /**
     * onCreateView中布局加载后调用
     */
    protected void initView() {

    }

    /**
     * 事件初始化
     */
    protected void initEvents() {

    }

    /**
     * fragment可见状态回调
     *
     */
    protected void onVisible() {

    }

    /**
     * fragment可见状态回调
     */
    protected void onInvisible() {

    }

    /**
     * 当前是否阻塞了touch事件
     */
    public boolean isTouchBlocked() {
        return false;
    }

    /**
     * Receives savedInstanceState, not getArguments(), and runs before initView.
     */
    protected void initArguments(Bundle bundle) {

    }
}
