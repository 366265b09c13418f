// Stand-in for the hiido statistics SDK (com.yy.hiidostatis), which no registry serves: called
// members only. Reports go to no server; they are kept in memory (HiidoSDK.reports) for this run.
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisContent {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, long value) {
        values.put(key, String.valueOf(value));
    }

    public String get(String key) {
        return values.get(key);
    }

    public StatisContent copy() {
        StatisContent copy = new StatisContent();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
