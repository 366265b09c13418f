package com.template.edit.videoeditor.base.mvp;

/**
 * mvp fragment 需要传入实际的Presenter以及实现mvpview
 * @param <P> 当前页面的Presenter
 * @param <V> 当前页面的MvpView
 *
 */
public abstract class BaseMvpFragmentWrapper<P extends Presenter<V>, V extends MvpView> extends BaseMvpFragment<P, V> {
}
