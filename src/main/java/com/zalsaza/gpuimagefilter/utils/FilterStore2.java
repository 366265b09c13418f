/*
 * Stores filters of type V in buckets chosen by a bucket key. Each bucket indexes its filters by
 * key in sorted order, and by group in lists. Each public store method that touches buckets,
 * except peekFilter, locks the store, finds or creates the bucket through getBucket, and then
 * calls a bucket method that takes the bucket's own lock. The result is wrapped in a FilterResult
 * that carries the current version. Adds, removals, removeAll and successful parameter changes
 * increment the version. Reads return duplicates when a filter reports isDupable. Three more lists
 * are held only to be handed out by getters.
 */
package com.zalsaza.gpuimagefilter.utils;

import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.toolbox.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 *
 * 负责滤镜数据存储的类
 * 每次增删操作都会递增版本号，查询结果附带当前版本号
 *
 * @param <K> key类型
 * @param <V> 实现Duplicable接口的类型，可复制时查询返回副本
 */
public class FilterStore2<K, V extends Duplicable<V>> {
    /**
     * Starts at 0, so the first addFilter returns 1. Only add, remove, removeAll and a successful
     * changeParameter increment it.
     */
    AtomicLong versionCounter = new AtomicLong(0);
    /**
     * These three lists are returned directly by their getters. The store itself never reads or
     * writes them.
     */
    private List<BodyFrameData> entryList = new ArrayList<BodyFrameData>();
    private List<ParamGroup> byteEntryList = new ArrayList<ParamGroup>();
    private List<FrameTimestampIndex.Frame> importEntryList = new ArrayList<FrameTimestampIndex.Frame>();


    /**
     * A fresh result has success set to true and every payload field null. Each operation fills
     * only the fields it needs.
     */
    public static class FilterResult<K, V> {
        public  long version = 0;
        public boolean success = true;
        public ArrayList<K> removedKeys = null;
        public ArrayList<V> filters = null;
        public CopyOnWriteArrayList<V> filterList = null;
        public V filter = null;
        public K key = null;
    }

    /**
     * Each bucket locks on itself. Store methods already hold the store lock when they call in, so
     * the lock order is always store first, then bucket.
     */
    public static class KeyBucket<K, V extends Duplicable<V>> {
        private TreeMap<K, V> filtersByKey = new TreeMap<K, V>();// 按key有序存储filter
        private TreeMap<K, CopyOnWriteArrayList<V>> filtersByGroup = new TreeMap<K, CopyOnWriteArrayList<V>>();// 按分组存储filter列表
        /**
         * Only stored and returned here. Nothing in the bucket calls it.
         */
        private FilterListener listener = null;

        public FilterListener getListener() {
            return listener;
        }

        public void setListener(FilterListener listener) {
            this.listener = listener;
        }

        /**
         * An existing key is overwritten in filtersByKey. The group list still only gains the new
         * filter, so the old one stays in its group list.
         */
        public void addFilter(K key, K group, V filter) {
            synchronized (this) {
                filtersByKey.put(key, filter);
                CopyOnWriteArrayList<V> list = filtersByGroup.get(group);
                if (list == null) {
                    list = new CopyOnWriteArrayList<V>();
                    filtersByGroup.put(group, list);
                }
                list.add(filter);
            }
        }

        /**
         * Returns true only when the key existed. The group passed in must be the one used at add
         * time, or the filter stays in its group list.
         */
        public boolean removeFilter(K key, K group) {
            synchronized (this) {
                V filter = filtersByKey.remove(key);
                if (filter != null) {
                    CopyOnWriteArrayList<V> list = filtersByGroup.get(group);
                    if (list != null) {
                        ListIterator<V> iterator = list.listIterator();
                        V next;
                        while (iterator.hasNext()) {
                            next = iterator.next();
                            // Removes only the first element equal to the removed filter, found
                            // with equals, and then stops.
                            if (next.equals(filter)) {
                                list.remove(next);
                                break;
                            }
                        }
                        // An emptied group is dropped, so getGroup returns null for it rather than
                        // an empty list.
                        if (list.isEmpty()) {
                            filtersByGroup.remove(group);
                        }
                    }
                    return true;
                }
                return false;
            }
        }

        /**
         * Returns the removed keys in ascending key order. The listener is kept.
         */
        public ArrayList<K> removeAll() {
            ArrayList<K> keys = new ArrayList<K>();
            synchronized (this) {
                for(Map.Entry<K, V> entry : filtersByKey.entrySet()){
                    keys.add(entry.getKey());
                }
                filtersByKey.clear();
                filtersByGroup.clear();
            }
            return keys;
        }

        public V getFilter(K filterKey) {
            synchronized (this) {
                V filter = filtersByKey.get(filterKey);
                // A duplicable filter is returned as a copy, so changing the result leaves the
                // stored one untouched. Otherwise the stored instance itself is returned.
                if (filter != null && filter.isDupable()) {
                    return filter.duplicate();
                }
                return filter;
            }
        }

        /**
         * Takes no lock and returns the stored instance. changeParameter calls it while holding
         * the store lock.
         */
        public V peek(K filterKey) {
            return filtersByKey.get(filterKey);
        }

        /**
         * Returns the stored list itself, so later adds and removes in this group show up in it.
         */
        public CopyOnWriteArrayList<V> getGroup(K group) {
            synchronized (this) {
                return filtersByGroup.get(group);
            }
        }

        /**
         * Returns null when the bucket is empty. Otherwise it returns the stored instances in
         * ascending key order, without copying them and without taking the bucket lock.
         */
        public ArrayList<V> getAllFilters() {
            ArrayList<V> filters = null;
            if (!filtersByKey.isEmpty()) {
                filters = new ArrayList<V>();
                for(Map.Entry<K, V> entry : filtersByKey.entrySet()){
                    filters.add(entry.getValue());
                }
            }

            return filters;
        }
    }

    private TreeMap<K, KeyBucket<K, V>> buckets = new TreeMap<K, KeyBucket<K, V>>();

    /**
     * With forceCreate false, a missing bucket yields null. With forceCreate true, an empty bucket
     * is created and registered under bucketKey.
     */
    private KeyBucket<K, V> getBucket(K bucketKey, boolean forceCreate) {
        KeyBucket<K, V> bucket = buckets.get(bucketKey);
        if (bucket == null && forceCreate) {
            bucket = new KeyBucket<K, V>();
            buckets.put(bucketKey, bucket);
        }

        return bucket;
    }

    public synchronized void setListener(FilterListener listener, K bucketKey) {
        getBucket(bucketKey, true).setListener(listener);
    }

    /**
     * Even a read creates an empty bucket when none exists for bucketKey.
     */
    public synchronized FilterListener getListener(K bucketKey) {
        return getBucket(bucketKey, true).getListener();
    }


    /**
     * 添加滤镜，返回新的版本号
     *
     * @param key  滤镜的key
     * @param group 滤镜的分组
     * @param f  滤镜
     */
    public long addFilter(K key, K group, V f, K bucketKey) {
        synchronized (this) {
            KeyBucket<K, V> bucket = getBucket(bucketKey, true);
            bucket.addFilter(key, group, f);
            // For example, if the counter is at 4, the filter is added and 5 is returned.
            long result = versionCounter.incrementAndGet();
            Logger.info(this, "datastore.addFilter, version=" + result);
            return result;
        }
    }

    public FilterResult<K, V> removeFilter(K key, K group, K bucketKey) {
        synchronized (this) {
            FilterResult<K, V> r = new FilterResult<K, V>();
            // The version increments before the bucket is checked, so even a call that fails
            // because the bucket is missing bumps it.
            r.version = versionCounter.incrementAndGet();
            Logger.info(this, "datastore.removeFilter, version=" + r.version);
            KeyBucket<K, V> bucket = getBucket(bucketKey, false);
            if (bucket == null) {
                r.success = false;
                return r;
            }

            // The outcome of the bucket removal is ignored, so success stays true even when the
            // key was not in the bucket.
            bucket.removeFilter(key, group);
            return r;
        }
    }

    public FilterResult<K, V> removeAll(K bucketKey) {
        synchronized (this) {
            FilterResult<K, V> r = new FilterResult<K, V>();
            r.version = versionCounter.incrementAndGet();
            Logger.info(this, "datastore.removeAllFilter, version=" + r.version);
            KeyBucket<K, V> bucket = getBucket(bucketKey, false);
            if (bucket == null) {
                r.success = false;
                return r;
            }

            // removedKeys is filled only when the bucket exists. It lists the keys in ascending
            // order and is empty for an empty bucket.
            r.removedKeys = bucket.removeAll();
            return r;
        }
    }

    /**
     * Only version is meaningful here. success is set to false because no lookup takes place.
     */
    public FilterResult<K, V> currentVersion() {
        synchronized (this) {
            FilterResult<K, V> r = new FilterResult<K, V>();
            r.version = versionCounter.get();
            r.success = false;
            return r;
        }
    }

    /**
     * filter stays null when either the bucket or the key is missing, while success stays true.
     */
    public FilterResult<K, V> findFilter(K filterKey, K bucketKey) {
        synchronized (this) {
            FilterResult<K, V> r = new FilterResult<K, V>();
            r.version = versionCounter.get();
            KeyBucket<K, V> bucket = getBucket(bucketKey, false);
            if (bucket != null) {
                r.filter = bucket.getFilter(filterKey);
            }

            return r;
        }
    }

    //分组中的filter可复制时，返回复制后的新列表
    public FilterResult<K, V> findDuplicatedFilters(K group, K bucketKey) {
        synchronized (this) {
            FilterResult<K, V> r = new FilterResult<K, V>();
            r.version = versionCounter.get();
            KeyBucket<K, V> bucket = getBucket(bucketKey, false);
            if (bucket == null) {
                return r;
            }

            CopyOnWriteArrayList<V> filterListOriginal = bucket.getGroup(group);
            // A missing or empty group leaves filterList null.
            if (filterListOriginal == null || filterListOriginal.isEmpty()) {
                return r;
            }

            // Only the first element's isDupable decides for the whole list.
            if (!filterListOriginal.get(0).isDupable()) {
                // The stored list itself is returned, not a copy.
                r.filterList = filterListOriginal;
            } else {
                CopyOnWriteArrayList<V> filterListNew = new CopyOnWriteArrayList<V>();
                for (int i = 0; i < filterListOriginal.size(); i++) {
                    filterListNew.add(filterListOriginal.get(i).duplicate());
                }
                r.filterList = filterListNew;
            }

            return r;
        }
    }

    /**
     * filters stays null for a missing bucket or an empty one.
     */
    public FilterResult<K, V> getAllFilters(K bucketKey) {
        synchronized (this) {
            FilterResult<K, V> r = new FilterResult<K, V>();
            r.version = versionCounter.get();
            KeyBucket<K, V> bucket = getBucket(bucketKey, false);
            if (bucket != null) {
                r.filters = bucket.getAllFilters();
            }

            return r;
        }
    }

    /**
     * Unlike the other lookups, this one takes no store lock and returns the stored instance.
     */
    public V peekFilter(K key, K bucketKey) {
        KeyBucket<K, V> bucket = getBucket(bucketKey, false);
        if (bucket != null) {
            return bucket.peek(key);
        }

        return null;
    }

    /**
     * Runs a parameter change on the stored filter (FilterParamProcessor) and returns a copy of
     * the changed filter with a new version; success is false when the filter is missing or
     * refuses the change.
     */
    private FilterResult<K, V> changeParameter(K filterKey, K bucketKey, ParamChange change) {
        synchronized (this) {
            FilterResult<K, V> r = new FilterResult<K, V>();
            KeyBucket<K, V> bucket = getBucket(bucketKey, false);
            V filter = bucket == null ? null : bucket.peek(filterKey);
            // instanceof is false for null, so a missing bucket or key fails here as well. In that
            // case the change is not applied.
            if (!(filter instanceof FilterParamProcessor) || !change.apply((FilterParamProcessor) filter)) {
                r.version = versionCounter.get();
                r.success = false;
                return r;
            }
            // For example, with the counter at 7, a successful change reports version 8, while a
            // refused one reports 7.
            r.version = versionCounter.incrementAndGet();
            r.filter = filter.isDupable() ? filter.duplicate() : filter;
            return r;
        }
    }

    private interface ParamChange {
        boolean apply(FilterParamProcessor processor);
    }

    public FilterResult<K, V> addParameter(K filterKey, final FilterParam param, K bucketKey) {
        // addParam returning -1 counts as a refusal.
        return changeParameter(filterKey, bucketKey, processor -> processor.addParam(param) != -1);
    }

    /**
     * The variant replaces every parameter of the filter with this one.
     */
    public FilterResult<K, V> addParameterVariant(K filterKey, final FilterParam param, K bucketKey) {
        return changeParameter(filterKey, bucketKey, processor -> processor.setParam(param) != -1);
    }

    /**
     * copyForward takes every value of param over (assign); otherwise the parameter updates
     * itself from it.
     */
    public FilterResult<K, V> updateParameter(K filterKey, final int parameterId, final FilterParam param, K bucketKey, final boolean copyForward) {
        // Both assignParam and updateParam return true when the change is accepted.
        return changeParameter(filterKey, bucketKey, processor -> copyForward
                ? processor.assignParam(parameterId, param) : processor.updateParam(parameterId, param));
    }

    public FilterResult<K, V> removeParameter(K filterKey, final int parameterId, FilterParam param, K bucketKey) {
        // Succeeds only for a FilterInfo whose params is non-null and returns a non-null value
        // when parameterId is removed.
        return changeParameter(filterKey, bucketKey, processor -> processor instanceof FilterInfo
                && ((FilterInfo) processor).params != null
                && ((FilterInfo) processor).params.remove(parameterId) != null);
    }

    public List<BodyFrameData> getEntryList() {
        return entryList;
    }

    public List<ParamGroup> getByteEntryList() {
        return byteEntryList;
    }

    public List<FrameTimestampIndex.Frame> getImportEntryList() {
        return importEntryList;
    }

    /**
     * The bucket found under id is emptied first, then every bucket is dropped. Later calls start
     * with no buckets, and listeners are lost as well.
     */
    public synchronized void clear(int id) {
        KeyBucket<K, V> bucket = buckets.get(id);
        if (bucket != null) {
            bucket.removeAll();
        }
        buckets.clear();
    }
}
