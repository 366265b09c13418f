/*
 * Pairs a timestamp with a list of float vectors; each nested FloatParams wraps one list of Float
 * values.
 */
package com.zalsaza.gpuimagefilter.utils;

import java.util.ArrayList;
import java.util.List;

public class ParamGroup {

    public static class FloatParams {
        public List<Float> values = new ArrayList<>();
    }

    public long timestamp;
    public List<FloatParams> paramList;

    public ParamGroup(long timestamp) {
        this.timestamp = timestamp;
        paramList = new ArrayList<>();
    }
}
