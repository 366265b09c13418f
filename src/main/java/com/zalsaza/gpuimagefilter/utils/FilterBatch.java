package com.zalsaza.gpuimagefilter.utils;

import com.zalsaza.toolbox.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A filter list in its config form: {"key_filter_setting": [FilterInfo JSON, ...]}.
 * filterList and filterInfos are the same list.
 */
public class FilterBatch {
    public ArrayList<FilterInfo> filterList = new ArrayList<>();
    public ArrayList<FilterInfo> filterInfos = filterList;

    public void addFilterInfo(FilterInfo info) {
        filterList.add(info);
    }

    /**
     * Reads the filters of the config into filterList; an unreadable config leaves what was
     * read before the fault.
     */
    public void parse(String config) {
        filterList.clear();
        if (config == null || config.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONObject(config).getJSONArray(FilterKeys.filterSetting);
            for (int i = 0; i < array.length(); i++) {
                FilterInfo info = new FilterInfo();
                info.unmarshall(array.getJSONObject(i));
                filterList.add(info);
            }
        } catch (JSONException e) {
            Logger.error(this, "parse filter config failed: " + e.getMessage());
        }
    }

    public String toConfigString() {
        JSONObject root = new JSONObject();
        JSONArray array = new JSONArray();
        for (FilterInfo info : filterList) {
            JSONObject js = new JSONObject();
            info.marshall(js);
            array.put(js);
        }
        try {
            root.put(FilterKeys.filterSetting, array);
        } catch (JSONException e) {
            Logger.error(this, "toConfigString failed: " + e.getMessage());
        }
        return root.toString();
    }
}
