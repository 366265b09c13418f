package com.template.edit.videoeditor.base.mvp;

import android.support.annotation.throws_;

/**
 * Implemented by the view host, which provides the presenter and view that MvpDelegate links.
 */
public interface MvpDelegateCallback<P extends Presenter<V>, V extends MvpView> {
    @throws_
    P getPresenter();
    V getView();
}
