// Stand-in for the hiido statistics SDK (com.yy.hiidostatis), which no registry serves: called
// members only. Reports go to no server; they are kept in memory (HiidoSDK.reports) for this run.
package com.yy.hiidostatis.defs.obj;

import java.io.Serializable;

public class PropertyPair implements Serializable {
    private final String key;
    private final String value;

    public PropertyPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public PropertyPair(String key, double value) {
        this(key, String.valueOf(value));
    }

    public String getConnectedPair() {
        return key + ":" + (value == null ? "" : value);
    }
}
