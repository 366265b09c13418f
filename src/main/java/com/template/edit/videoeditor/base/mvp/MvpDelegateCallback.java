/*
 * Contract through which MvpDelegate reaches a screen's presenter and its view.
 */
package com.template.edit.videoeditor.base.mvp;

import android.support.annotation.NonNull;

public interface MvpDelegateCallback<P extends Presenter<V>, V extends MvpView> {
    @NonNull
    P getPresenter();
    V getMvpView();
}
