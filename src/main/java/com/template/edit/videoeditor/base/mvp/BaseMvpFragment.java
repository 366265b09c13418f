/*
 * Fragment form of the MVP base. The presenter is obtained from a lazily built MvpDelegate in
 * onCreate, after BaseFragment has registered on the bus but before onCreateView runs the init
 * hooks. Each later lifecycle callback is forwarded to it after the fragment's own handling.
 */
package com.template.edit.videoeditor.base.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * mvp fragment 需要传入实际的Presenter以及实现mvpview
 * @param <P> 当前页面的Presenter
 * @param <V> 当前页面的MvpView
 *
 */
public abstract class BaseMvpFragment<P extends Presenter<V>, V extends MvpView> extends BaseFragment implements MvpDelegateCallback<P, V> {
    protected P presenter;
    private MvpDelegate<P, V> presenterDelegate;

    /**
     * The delegate is asked only while the field is null, so repeated calls return the same
     * presenter.
     */
    public P getOrCreatePresenter() {
        if (presenter == null) {
            presenter = getPresenterDelegate().getPresenter();
        }
        return presenter;
    }

    /**
     * @return null if the presenter is not yet initialized in {@link #onCreate(Bundle)}
     */
    @Override
    @NonNull
    public P getPresenter() {
        return presenter;
    }

    @NonNull
    public MvpDelegate<P, V> getPresenterDelegate() {
        if (presenterDelegate == null) {
            presenterDelegate = new MvpDelegate<>(this);
        }
        return presenterDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in onCreate so the presenter exists before onCreateView and before any forwarded
        // lifecycle callback.
        getOrCreatePresenter();
        getPresenterDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroy();
    }
}
