/*
 * MVP activity base. The presenter comes from an MvpDelegate built on first use. It is obtained
 * and the delegate's onCreate runs before BaseActivity.onCreate, so the init hooks can already use
 * it. Each later lifecycle call is forwarded to the presenter after the activity's own handling.
 */
package com.template.edit.videoeditor.base.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;

public abstract class BaseMvpActivity<P extends Presenter<V>, V extends MvpView> extends BaseActivity implements MvpDelegateCallback<P, V> {
    protected P presenter;
    private MvpDelegate<P, V> presenterDelegate;

    public P getOrCreatePresenter() {
        if (presenter == null) {
            presenter = getPresenterDelegate().getPresenter();
        }
        return presenter;
    }

    @Override
    @NonNull
    public P getPresenter() {
        // Returns the field without creating it; onCreate sets it, so a call before that returns
        // null.
        return presenter;
    }

    public MvpDelegate<P, V> getPresenterDelegate() {
        if (presenterDelegate == null) {
            presenterDelegate = new MvpDelegate<>(this);
        }
        return presenterDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate, because that call runs onInitData and the other hooks that
        // may use the presenter.
        getOrCreatePresenter();
        getPresenterDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getPresenter().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPresenter().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().onDestroy();
    }
}
