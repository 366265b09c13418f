/*
 * A module-level data-binding mapper that holds only empty lookup tables. Real bindings are
 * reached through the mappers that collectDependencies returns. Nothing in this class fills
 * tagRequiredIds or layoutIds, so tag checks read 0 and tag-to-id lookups find no entry.
 */
package com.template.edit;

import android.databinding.ViewDataBinding;
import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Binds no layouts of its own. Both bind methods return null, and the module mappers are listed in
 * collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout id to a tag-required flag. SparseIntArray.get returns 0 for a missing key,
     * which counts as not required.
     */
    private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if(tagRequiredIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        // A null or empty view array has nothing to inspect, so it yields no binding.
        if(view != null && view.length != 0) {
            if(tagRequiredIds.get(layoutId) > 0 && view[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 4 matches the four mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<>(4);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.template.router.DataBinderMapperImpl());
        result.add(new com.template.share.DataBinderMapperImpl());
        result.add(new com.template.webview.DataBinderMapperImpl());
        return result;
    }

    @Override
    public int getLayoutId(String tag) {
        // HashMap accepts null keys, so this explicit check makes null map to 0 whatever the map
        // holds.
        if (tag == null) {
            return 0;
        }
        Integer id = LayoutIdHolder.layoutIds.get(tag);
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Id 0 maps to "_all"; any other id gives null from SparseArray.get.
        return DataKeyHolder.keyNames.get(localId);
    }

    /**
     * The holder classes delay building their tables until first use, through JVM class
     * initialization.
     */
    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    private static class DataKeyHolder {
        static final SparseArray<String> keyNames = new SparseArray<>(2);

        static {
            keyNames.put(0, "_all");
        }
    }
}
