/*
 * Generic view interface that extends MvpView and adds only a type parameter.
 */
package com.template.edit.videoeditor.base.mvp;

public interface TypedView<T> extends MvpView {
}
