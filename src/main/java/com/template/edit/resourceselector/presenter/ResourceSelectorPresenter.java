/*
 * Connects a SelectorView to a LocalResourceLoader: it builds the loader from the context, loader
 * manager, type and filters, shows loading, starts the load and hands the folder list to the view
 * when the listener fires. The view reference is set by attachView and cleared by detachView, and
 * it is checked at delivery time, so results arriving after detach or while the view reports
 * invalid are only logged. onRestart and onDestroy forward lifecycle calls to the loader.
 */
package com.template.edit.resourceselector.presenter;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.template.edit.resourceselector.filter.DisplayFilter;
import com.template.edit.resourceselector.loader.LocalResourceFolder;
import com.template.edit.resourceselector.loader.LocalResourceLoader;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class ResourceSelectorPresenter {
    private LocalResourceLoader loader;
    private SelectorView viewCallback;

    public ResourceSelectorPresenter(Context context, LoaderManager loaderManager, int type, ArrayList<DisplayFilter> displayFilterList) {
        loader = new LocalResourceLoader(context, loaderManager, type, displayFilterList);
    }


    public void attachView(SelectorView selectorView) {
        viewCallback = selectorView;
    }

    public void detachView() {
        viewCallback = null;
    }


    /**
     * The loading indicator is shown only if a view is already attached when this runs; the result
     * is still delivered to whichever view is attached when loading finishes.
     */
    public void loadData() {

        KLog.i("ResourceSelector", "loadData begin");
        if(viewCallback != null) {
            viewCallback.showLoading();
        }

        loader.startLoading(new LocalResourceLoader.FolderLoadListener() {
            @Override
            public void onFoldersLoaded(List<LocalResourceFolder> result) {
                KLog.i("ResourceSelector", "loadData complete");

                // In this branch hideLoading is not called either, so an indicator already shown
                // stays as it was.
                if (viewCallback == null || viewCallback.isInvalid()) {
                    KLog.i("ResourceSelector", "loadData complete mediaPickerView invalid");
                } else {
                    viewCallback.hideLoading();
                    // A null result becomes an empty list, so onFoldersLoaded never receives null.
                    viewCallback.onFoldersLoaded(result == null ? new ArrayList<LocalResourceFolder>() : result);
                }
            }
        });

    }

    public void onRestart(){
        loader.onRestart();

    }

    public void onDestroy(){
        loader.onDestroy();
    }
}
