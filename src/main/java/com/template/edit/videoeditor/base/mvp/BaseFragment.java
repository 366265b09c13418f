/*
 * Base fragment that is on the Sly bus from onCreate to onDestroy. It inflates its layout once and
 * keeps that view across view re-creation. It turns resume, pause, hidden changes and user-visible
 * hints into onVisible and onInvisible callbacks, and visibleToUser holds the state last
 * dispatched so repeated triggers for the same state are skipped.
 */
package com.template.edit.videoeditor.base.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.HashSet;

import tv.athena.core.sly.Sly;

public abstract class BaseFragment extends Fragment implements ErrorMarker {

    protected View rootView;

    protected boolean visibleToUser;

    protected abstract int getLayoutId();

    protected Collection<Long> requestIds = new HashSet<>();

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Sly.Companion.register(this);
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(@android.support.annotation.NonNull LayoutInflater inflater,
                             @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // The layout and init hooks run only on first creation, in the order onInitData, initView,
        // onInitComplete, onInitView. Later calls reuse rootView and detach it from its old
        // parent, since a view that has a parent cannot be added to another.
        if(rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            onInitData(savedInstanceState);
            initView();
            onInitComplete();
            onInitView();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        for(Long requestId :requestIds){
        }
        Sly.Companion.unregister(this);
    }

    public boolean isActive() {
        return isAdded();
    }

    protected void onInitData(Bundle savedInstanceState) {
    }

    /**
     * Only valid after onCreateView has set rootView; calling it earlier throws a
     * NullPointerException.
     */
    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * fragment中布局初始化完毕,这里可以进行View操作,如 findView 在onInitData之后调用
     */
    protected void initView() {

    }

    protected void onInitComplete(){

    }

    /**
     * presenter进行初始化完毕并且页面初始化完毕时候调用,网络请求和绑定viewmodel可以在这里进行
     * 如果在 initView 后面要对 View 进行事件监听等操作放在此方法中
     */
    protected void onInitView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Dispatches visible only when not already visible, not hidden, and the hint (framework or
        // cached) is true.
        if (!visibleToUser) {
            if (!isHidden() && getUserVisibleHint()) {
                dispatchVisibility(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing while not dispatched visible clears the cached hint.
        if (!visibleToUser) {
            mUserVisibleHint = false;
        }
        if (visibleToUser) {
            if (!isHidden() && getUserVisibleHint()) {
                dispatchVisibility(false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (isResumed()) {
            dispatchVisibility(!hidden);
        }
    }

    /**
     * Caches the hint. Because getUserVisibleHint ORs it with the framework value,
     * setUserVisibleHint(false) after a true hint leaves it true until onPause clears it while not
     * visible.
     */
    boolean mUserVisibleHint = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        mUserVisibleHint = getUserVisibleHint();

        // Before the fragment is resumed nothing is dispatched here; onResume performs the
        // dispatch instead.
        if (isResumed()) {
            if (!visibleToUser && isVisibleToUser) {
                dispatchVisibility(true);
            } else if (visibleToUser && !isVisibleToUser) {
                dispatchVisibility(false);
            }
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint() || mUserVisibleHint;
    }

    /**
     * The state is updated before the callback, so the callback already sees the new visibleToUser
     * value.
     */
    private void dispatchVisibility(boolean isVisible) {
        visibleToUser = isVisible;
        if (isVisible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * 生命周期分发：fragment可见
     */
    protected void onVisible() {

    }

    /**
     * 生命周期分发：fragment不可见
     */
    protected void onInvisible() {

    }

    /**
     * fragment是否拦截返回键事件
     *
     * @return
     */
    public boolean shouldInterceptBack() {
        return false;
    }

}
