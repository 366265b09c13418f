/*
 * Holds one filter's parameter state and moves it between three forms: update entries from a
 * config map, copies of another parameter, and a flat JSON object. updateWithConf replaces single
 * fields and records in mOPType which kinds of update arrived, so the bit set grows with each call
 * until assign or unmarshall overwrites it. assign, update and duplicate copy the base fields, and
 * marshall and unmarshall write and read the same JSON keys from FilterKeys. Subclasses that add
 * no fields carry all their settings in the two config maps.
 */
package com.zalsaza.gpuimagefilter.param;

import com.zalsaza.api.common.EventListener;
import com.zalsaza.facedetection.model.DataDetectionPointInfo;
import com.zalsaza.gpuimagefilter.utils.FilterKeys;
import com.zalsaza.toolbox.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the filter parameters. mOPType is a bit set of the updates a parameter carries
 * (updateWithConf ors each key in): 2 UI config, 8 detection data and timed messages,
 * 0x10 the message callback; subclasses take the other bits (1 effect path, 0x20 seek,
 * 0x40 video list ...).
 */
public class FilterParam {
    public int mParameterID = -1;
    public int mOPType = 0;
    public boolean mVisible = true;
    public Map<String, Object> mUIConf = new HashMap<>();
    public Map<String, Object> mPrivateConf = new HashMap<>();
    public Map<Long, String> mFilterMessages = new TreeMap<>();
    public DataDetectionPointInfo mDataDetectionPointInfo = null;
    public WeakReference<EventListener> mFilterMessageCallbackRef = new WeakReference<EventListener>(null);

    @SuppressWarnings("unchecked")
    public void updateWithConf(Map.Entry<Integer, Object> confEntry) {
        int key = confEntry.getKey();
        Object value = confEntry.getValue();
        // The key's bit is set before the value is checked, so an entry whose value has the wrong
        // type still marks that kind of update as carried. Keys other than 2, 8 and 0x10 change
        // only mOPType.
        mOPType |= key;
        switch (key) {
            case 2:
                if (value instanceof Map) {
                    // The caller's map is kept, not copied, so later changes the caller makes to
                    // it show up here.
                    mUIConf = (Map<String, Object>) value;
                }
                break;
            case 8:
                if (value instanceof DataDetectionPointInfo) {
                    mDataDetectionPointInfo = (DataDetectionPointInfo) value;
                } else if (value instanceof Map) {
                    // The map is taken as given, unchecked. Only assign and unmarshall turn it
                    // into a TreeMap ordered by time.
                    mFilterMessages = (Map<Long, String>) value;
                }
                break;
            case 0x10:
                if (value instanceof EventListener) {
                    mFilterMessageCallbackRef = new WeakReference<>((EventListener) value);
                }
                break;
            default:
                break;
        }
    }

    public void assign(FilterParam param) {
        mParameterID = param.mParameterID;
        mOPType = param.mOPType;
        mVisible = param.mVisible;
        // The maps get new containers, so adding or removing entries later does not reach the
        // source. The values inside, the detection data and the callback reference stay shared.
        mUIConf = new HashMap<>(param.mUIConf);
        mPrivateConf = new HashMap<>(param.mPrivateConf);
        mFilterMessages = new TreeMap<>(param.mFilterMessages);
        mDataDetectionPointInfo = param.mDataDetectionPointInfo;
        mFilterMessageCallbackRef = param.mFilterMessageCallbackRef;
    }

    /**
     * Takes over what the other parameter carries, as assign does, but keeps its own ID.
     */
    public void update(FilterParam param) {
        int id = mParameterID;
        assign(param);
        mParameterID = id;
    }

    /**
     * A new instance of the same class with this one's values.
     */
    public FilterParam duplicate() {
        try {
            // This needs a public no-argument constructor. Fields a subclass adds are copied only
            // if that subclass overrides assign.
            FilterParam copy = getClass().newInstance();
            copy.assign(this);
            return copy;
        } catch (Exception e) {
            Logger.error(this, "duplicate failed: " + e.getMessage());
            // Callers must handle null when the class cannot be instantiated.
            return null;
        }
    }

    public void marshall(JSONObject js) {
        try {
            // If put throws partway, the object keeps the keys written before the fault. mVisible,
            // the detection data and the callback are never written.
            js.put(FilterKeys.parameterId, mParameterID);
            js.put(FilterKeys.parameterClass, getClass().getName());
            js.put(FilterKeys.opType, mOPType);
            // Each map is stored flat: its size under the length key, then key i and value i under
            // the key names with the index appended. For example, {a=1, b=2} gives length 2 plus
            // keys 0 and 1, numbered in the HashMap's iteration order.
            putMap(js, FilterKeys.uiconfLen, FilterKeys.uiconfKey, FilterKeys.uiconfValue, mUIConf);
            putMap(js, FilterKeys.privateconfLen, FilterKeys.privateconfKey, FilterKeys.privateconfValue, mPrivateConf);
            JSONArray messages = new JSONArray();
            for (Map.Entry<Long, String> entry : mFilterMessages.entrySet()) {
                JSONObject item = new JSONObject();
                item.put(FilterKeys.filterMessagePtsms, entry.getKey());
                item.put(FilterKeys.filterMessage, entry.getValue());
                messages.put(item);
            }
            js.put(FilterKeys.filterMessageLen, messages);
        } catch (JSONException e) {
            Logger.error(this, "[exception] FilterParam.marshall: " + e.toString());
        }
    }

    public void unmarshall(JSONObject js) throws JSONException {
        // The ID is the only required key: getInt throws if it is missing. The type, both maps and
        // the messages fall back to 0 or empty, and fields that are not read keep their values.
        mParameterID = js.getInt(FilterKeys.parameterId);
        mOPType = js.optInt(FilterKeys.opType, 0);
        mUIConf = readMap(js, FilterKeys.uiconfLen, FilterKeys.uiconfKey, FilterKeys.uiconfValue);
        mPrivateConf = readMap(js, FilterKeys.privateconfLen, FilterKeys.privateconfKey, FilterKeys.privateconfValue);
        mFilterMessages = new TreeMap<>();
        JSONArray messages = js.optJSONArray(FilterKeys.filterMessageLen);
        if (messages != null) {
            for (int i = 0; i < messages.length(); i++) {
                JSONObject item = messages.getJSONObject(i);
                mFilterMessages.put(item.getLong(FilterKeys.filterMessagePtsms), item.getString(FilterKeys.filterMessage));
            }
        }
    }

    private static void putMap(JSONObject js, String lenKey, String keyKey, String valueKey, Map<String, Object> map) throws JSONException {
        js.put(lenKey, map.size());
        int i = 0;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            js.put(keyKey + i, entry.getKey());
            js.put(valueKey + i, entry.getValue());
            i++;
        }
    }

    private static Map<String, Object> readMap(JSONObject js, String lenKey, String keyKey, String valueKey) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        int len = js.optInt(lenKey, 0);
        for (int i = 0; i < len; i++) {
            // Every index below the stored length must have both its key and its value entry, or
            // the call throws.
            map.put(js.getString(keyKey + i), js.get(valueKey + i));
        }
        return map;
    }
}
