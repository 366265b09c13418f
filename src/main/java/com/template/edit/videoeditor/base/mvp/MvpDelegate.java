/*
 * Links a screen to its presenter: the callback supplies the presenter and view, and onCreate
 * attaches the view before forwarding the saved state.
 */
package com.template.edit.videoeditor.base.mvp;

import android.os.Bundle;

public class MvpDelegate<P extends Presenter<V>, V extends MvpView> {

    private MvpDelegateCallback<P, V> callback;

    public MvpDelegate(MvpDelegateCallback<P, V> callback) {
        this.callback = callback;
    }

    /**
     * Each call builds a new presenter through PresenterFactory by reflection on the callback's
     * class; it does not return the callback's own presenter.
     */
    public P getPresenter() {
        return PresenterFactory.createPresenter(callback.getClass());
    }

    public void onCreate(Bundle savedInstanceState) {
        // Runs only when the callback class itself implements MvpView; multi receives the view
        // before onCreate, and getPresenter is asked once per step.
        if (MvpView.class.isAssignableFrom(callback.getClass())) {
            callback.getPresenter().multi(callback.getMvpView());
            callback.getPresenter().onCreate(savedInstanceState);
        }
    }
}
