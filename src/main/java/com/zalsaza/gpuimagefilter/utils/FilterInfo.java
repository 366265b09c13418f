/*
 * Describes one filter by its type, group type, ID and z-order, plus a TreeMap of FilterParam
 * objects keyed by parameter ID. Parameters come in three ways: addParam and setParam store
 * duplicates, copyFrom merges them in place from another FilterInfo, and unmarshall rebuilds them
 * from JSON through ParamFactory for the filter type. marshall and toString write the same fields
 * back to JSON under FilterKeys names. cloneInfo, reached through deepCopy and duplicate, builds a
 * copy whose parameters are fresh factory objects.
 */
package com.zalsaza.gpuimagefilter.utils;

import com.orangefilter.OrangeFilter;
import com.zalsaza.gpuimagefilter.param.FilterParam;
import com.zalsaza.gpuimagefilter.param.ParamFactory;
import com.zalsaza.toolbox.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterInfo implements FilterParamProcessor<FilterInfo> {
    /**
     * Selects which FilterParam subclass ParamFactory.createParam builds in unmarshall and
     * cloneInfo.
     */
    public int filterType;
    public String groupType = "-1";
    public int filterId;
    public int zOrder;

    /**
     * Only addParam increments this, so replacing an existing ID still counts; it is serialised
     * under parameterIndexKey.
     */
    public int paramCount = 0;

    //滤镜的effectInfo
    public OrangeFilter.OF_EffectInfo effectInfo = new OrangeFilter.OF_EffectInfo();
    /**
     * Null until the first addParam or setParam. Keys stay in ascending order, which the merge
     * walk in copyFrom and the array order in marshall rely on.
     */
    public TreeMap<Integer, FilterParam> params = null;

    /**
     * cloneInfo copies this, but copyFrom does not and marshall does not write it.
     */
    public int mSessionID;


    @Override
    public boolean isDupable() {
        return true;
    }

    @Override
    public FilterInfo duplicate() {
        return this.deepCopy();
    }

    public FilterInfo() {
        // The no-argument constructor defaults the type to 2 and leaves groupType at "-1".
        filterType = 2;
    }

    public FilterInfo(int type, String groupType) {
        this.filterType = type;
        this.groupType = groupType;
    }

    /**
     * Copies the scalar fields, then makes this.params hold exactly the source's parameter IDs;
     * mSessionID and effectInfo are left unchanged.
     */
    public void copyFrom(FilterInfo filterinfo) {
        this.filterType = filterinfo.filterType;
        this.groupType = filterinfo.groupType;
        this.filterId = filterinfo.filterId;
        this.zOrder = filterinfo.zOrder;
        this.paramCount = filterinfo.paramCount;
        if (filterinfo.params != null && !filterinfo.params.isEmpty()) {
            if (this.params == null || this.params.isEmpty()) {
                // The source map itself is adopted, so both FilterInfo objects then share one map.
                this.params = filterinfo.params;
            } else {
                try {
                    // New keys are gathered here and added only after iter1 is finished, because
                    // putting into this.params while iterating it would throw
                    // ConcurrentModificationException.
                    HashMap<Integer, FilterParam> diff = new HashMap<>();
                    Iterator<Map.Entry<Integer, FilterParam>> iter1 = this.params.entrySet().iterator();
                    Iterator<Map.Entry<Integer, FilterParam>> iter2 = filterinfo.params.entrySet().iterator();
                    // Both maps are non-empty on this path, so the first next() calls cannot fail.
                    Map.Entry<Integer, FilterParam> entry1 = iter1.next();
                    Map.Entry<Integer, FilterParam> entry2 = iter2.next();
                    // Sorted merge, for example with this {1,3,5} and source {2,3,6}: 1<2 removes
                    // 1; 3>2 queues 2; 3==3 assigns in place; 5<6 removes 5; the loop then ends, 6
                    // is added afterwards, and the result is {2,3,6}.
                    while (entry1 != null && entry2 != null) {
                        if (entry1.getKey() < entry2.getKey()) {
                            // Removing through the iterator drops a key the source lacks without
                            // invalidating the iteration.
                            iter1.remove();
                            if (iter1.hasNext()) {
                                entry1 = iter1.next();
                            } else {
                                entry1 = null;
                            }
                        } else if (entry1.getKey().equals(entry2.getKey())) {
                            // Shared IDs keep this object's existing FilterParam and only take the
                            // source's values.
                            entry1.getValue().assign(entry2.getValue());

                            if (iter1.hasNext()) {
                                entry1 = iter1.next();
                            } else {
                                entry1 = null;
                            }
                            if (iter2.hasNext()) {
                                entry2 = iter2.next();
                            } else {
                                entry2 = null;
                            }
                        } else {
                            diff.put(entry2.getKey(), entry2.getValue());
                            if (iter2.hasNext()) {
                                entry2 = iter2.next();
                            } else {
                                entry2 = null;
                            }
                        }
                    }

                    // Any keys left here are above every source key, so none of them exist in the
                    // source.
                    while (entry1 != null) {
                        iter1.remove();
                        if (iter1.hasNext()) {
                            entry1 = iter1.next();
                        } else {
                            entry1 = null;
                        }
                    }
                    // Queued entries are the source's own FilterParam objects, not duplicates.
                    this.params.putAll(diff);

                    // Remaining source keys are above every key of this map, so they are appended
                    // directly.
                    while (entry2 != null) {
                        this.params.put(entry2.getKey(), entry2.getValue());
                        if (iter2.hasNext()) {
                            entry2 = iter2.next();
                        } else {
                            entry2 = null;
                        }
                    }
                } catch (Exception e) {
                    // On an exception the merge stops partway, so the map can be left partly
                    // updated.
                    Logger.error(this, "FilterInfo update param exception:" + e.getMessage());
                }
            }
        } else {
            // A null or empty source clears this map to null rather than emptying it.
            this.params = null;
        }
    }

    @Override
    public int addParam(FilterParam param) {
        if (param == null) return -1;
        if (params == null) {
            params = new TreeMap<>();
        }
        params.put(param.mParameterID, param.duplicate());
        paramCount++;
        return param.mParameterID;
    }

    /**
     * Returns the live FilterParam objects in ascending ID order, or null when no map exists yet.
     */
    public List<FilterParam> getParams() {
        if(this.params != null) {
            Iterator<Map.Entry<Integer, FilterParam>> iter = params.entrySet().iterator();
            List<FilterParam> paramList = new ArrayList<>();
            while(iter.hasNext()) {
                paramList.add(iter.next().getValue());
            }
            return paramList;
        }
        return null;
    }

    @Override
    public int setParam(FilterParam param) {
        if (params == null) {
            params = new TreeMap<>();
        }
        params.clear();
        if (param == null) return -1;
        params.put(param.mParameterID, param.duplicate());
        return param.mParameterID;
    }

    @Override
    public boolean assignParam(int parameterId, FilterParam param) {
        if (params == null || params.get(parameterId) == null || param == null) return false;
        params.get(parameterId).assign(param);
        return true;
    }

    @Override
    public boolean updateParam(int parameterId, FilterParam param) {
        if (params == null || params.get(parameterId) == null || param == null) return false;
        params.get(parameterId).update(param);
        return true;
    }

    /**
     * Parameters are written as a JSON array in ascending ID order; the array key is omitted when
     * params is null, and a JSONException is only printed.
     */
    public void marshall(JSONObject js) {
        try {
            js.put(FilterKeys.filterTypeKey, filterType);
            js.put(FilterKeys.filterIdKey, filterId);
            js.put(FilterKeys.zOrderKey, zOrder);
            js.put(FilterKeys.parameterIndexKey, paramCount);
            js.put(FilterKeys.groupTypeKey, groupType);
            if (params != null) {
                Iterator<Map.Entry<Integer, FilterParam>> iter = params.entrySet().iterator();
                JSONArray array = new JSONArray();

                while (iter.hasNext()) {
                    JSONObject jsonObject = new JSONObject();
                    iter.next().getValue().marshall(jsonObject);
                    array.put(jsonObject);
                }
                js.put(FilterKeys.filterCfg, array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every scalar key and the parameter array are required, since getInt, getString and
     * getJSONArray throw JSONException when a key is missing.
     */
    public void unmarshall(JSONObject js) throws JSONException {
        filterType = js.getInt(FilterKeys.filterTypeKey);
        groupType = js.getString(FilterKeys.groupTypeKey);
        filterId = js.getInt(FilterKeys.filterIdKey);
        zOrder = js.getInt(FilterKeys.zOrderKey);
        paramCount = js.getInt(FilterKeys.parameterIndexKey);

        JSONArray array = js.getJSONArray(FilterKeys.filterCfg);
        if (array != null) {
            params = new TreeMap<>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject js_param = (JSONObject) array.get(i);
                // Each entry is parsed into a new object from the factory for filterType; entries
                // the factory returns null for are skipped.
                FilterParam param = ParamFactory.createParam(filterType);
                if (param != null) {
                    param.unmarshall(js_param);
                    // Entries are keyed by their parsed ID, so a repeated ID overwrites the
                    // earlier one.
                    params.put(param.mParameterID, param);
                }
            }
        }
    }

    /**
     * Unlike copyFrom, this copies mSessionID and always gives the copy a non-null params map,
     * empty when the source has none.
     */
    public FilterInfo cloneInfo() {
        FilterInfo info = new FilterInfo();
        info.filterType = filterType;
        info.groupType = groupType;
        info.filterId = filterId;
        info.mSessionID = mSessionID;
        info.zOrder = zOrder;
        info.paramCount = paramCount;
        info.params = new TreeMap<>();

        if (params != null && !params.isEmpty()) {
            Iterator<Map.Entry<Integer, FilterParam>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                try {
                    Map.Entry<Integer, FilterParam> entry = iter.next();
                    // A fresh factory object copies the values in through assign, so the clone
                    // shares no FilterParam with this one.
                    FilterParam param = ParamFactory.createParam(filterType);
                    if (param != null) {
                        param.assign(entry.getValue());
                        info.params.put(param.mParameterID, param);
                    }
                }catch (Exception e){
                    // A failing entry is logged and left out, and the remaining entries are still
                    // copied.
                    Logger.error(this, "duplicateFilterInfo error, exception msg:" + e.getMessage());
                }
            }
        }

        info.effectInfo = copyEffectInfo();
        return info;
    }

    public FilterInfo deepCopy(){
        return cloneInfo();
    }

    /**
     * Only duration is carried over; every other field of the new OF_EffectInfo keeps its default.
     */
    public OrangeFilter.OF_EffectInfo copyEffectInfo() {
        OrangeFilter.OF_EffectInfo effectInfo = new OrangeFilter.OF_EffectInfo();
        effectInfo.duration = this.effectInfo.duration;
        return effectInfo;
    }

    @Override
    public String toString() {
        JSONObject js = new JSONObject();
        marshall(js);
        return js.toString();
    }
}
