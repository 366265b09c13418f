package com.zalsaza.gpuimagefilter.base;

import com.zalsaza.gpuimagefilter.utils.FilterStore2;

import java.util.LinkedHashSet;

/**
 * The ids of the filters a group created in its table (the table it is made for), in the
 * order they were added.
 */
public class FilterRecorder {
    private final LinkedHashSet<Integer> records = new LinkedHashSet<>();

    public FilterRecorder(FilterStore2<Integer, BaseFilter> table) {
    }

    public synchronized void addRecord(int filterId) {
        records.add(filterId);
    }

    public synchronized void removeRecord(int filterId) {
        records.remove(filterId);
    }
}
