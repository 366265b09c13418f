// Stand-in for the hiido statistics SDK (com.yy.hiidostatis), which no registry serves: called
// members only. Reports go to no server; they are kept in memory (HiidoSDK.reports) for this run.
package com.yy.hiidostatis.defs.obj;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Property implements Serializable {
    private LinkedHashMap<String, PropertyPair> params = new LinkedHashMap<>();

    public void putString(String key, String value) {
        params.put(key, new PropertyPair(key, value));
    }

    public void putDouble(String key, double value) {
        params.put(key, new PropertyPair(key, value));
    }

    public Property copy() {
        Property copy = new Property();
        copy.params.putAll(params);
        return copy;
    }

    public boolean containsKey(String key) {
        return params.containsKey(key);
    }

    public boolean removeProperty(String key) {
        return params.remove(key) != null;
    }

    public String getConnectedPropertys() {
        if (params.isEmpty()) return null;
        StringBuilder builder = new StringBuilder();
        for (PropertyPair pair : params.values()) {
            if (builder.length() > 0) builder.append(',');
            builder.append(pair.getConnectedPair());
        }
        return builder.toString();
    }

    public void clear() {
        params.clear();
    }

    public int size() {
        return params.size();
    }
}
