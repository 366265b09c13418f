/*
 * Callbacks the presenter drives: toggling loading, checking validity before delivery, and
 * receiving folders.
 */
package com.template.edit.resourceselector.presenter;

import com.template.edit.resourceselector.loader.LocalResourceFolder;

import java.util.List;

public interface SelectorView {
    void showLoading();

    void hideLoading();

    boolean isInvalid();

    void onFoldersLoaded(List<LocalResourceFolder> result);
}
