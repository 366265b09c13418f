/*
 * Maps layouts and binding ids for data binding in this module, where no layouts are registered,
 * and hands off to the mappers of two other modules. With layoutIds and layoutKeys empty, layout
 * lookups resolve to 0 or null, and only id 0 has a name.
 */
package com.template.webview;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Holds no entries, so get returns the default 0 for any id and the tag checks below never
     * run.
     */
    private final static SparseIntArray layoutIds = new SparseIntArray(0);

    /**
     * Nested holder class, so the map is created only when getLayoutId first reads it.
     */
    private static class LayoutKeysHolder {
        final static HashMap<String, Integer> layoutKeys = new HashMap<String, Integer>(0);
    }

    private static class IdNamesHolder {
        final static SparseArray<String> idNames = new SparseArray<String>(2);

        static {
            // Id 0 maps to "_all"; any other id has no name here.
            idNames.put(0, "_all");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutIds.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Returns null, which leaves the layout to one of the mappers from collectDependencies.
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // An empty or null array has no first view to check, so it returns null at once.
        if (views == null || views.length == 0) {
            return null;
        }
        if (layoutIds.get(layoutId) > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
            return null;
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LayoutKeysHolder.layoutKeys.get(tag);
        // An unknown tag yields 0 rather than null, so callers get a plain int.
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for any id other than 0.
        return IdNamesHolder.idNames.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Lookups for layouts from the other two modules go through these mappers.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.template.router.DataBinderMapperImpl());
        return result;
    }
}
