package com.template.edit.videoeditor.base.mvp;

import android.os.Bundle;

/**
 * Base presenter of the MVP screens: holds the view it was given through multi and follows the
 * host's lifecycle; the view is dropped in onDestroy.
 */
public class Presenter<V extends MvpView> {

    private V view;

    public void multi(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        view = null;
    }
}
