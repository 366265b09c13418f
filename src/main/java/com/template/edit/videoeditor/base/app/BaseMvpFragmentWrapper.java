/*
 * Abstract pass-through over BaseMvpFragment, keeping the same presenter and view type parameters
 * and adding no behavior.
 */
package com.template.edit.videoeditor.base.app;

import com.template.edit.videoeditor.base.mvp.BaseMvpFragment;
import com.template.edit.videoeditor.base.mvp.MvpView;
import com.template.edit.videoeditor.base.mvp.Presenter;

public abstract class BaseMvpFragmentWrapper<P extends Presenter<V>, V extends MvpView> extends BaseMvpFragment<P, V> {
}
