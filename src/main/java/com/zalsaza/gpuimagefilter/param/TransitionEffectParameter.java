/*
 * Extends the compositor parameter with two extra JSON strings, one for transition functions and
 * one for OF effect functions. It also keeps a list of DurationParser entries derived from the
 * source JSON. Config keys with bit 0x200 or 0x100 set fill the two strings, and every other key
 * falls through to the compositor handling.
 */
package com.zalsaza.gpuimagefilter.param;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransitionEffectParameter extends SourceCompositorParameter {

    public List<DurationParser> funcList = new ArrayList();
    public String transitionFuncsJson = new String();
    public String ofEffectFuncsJson = new String();

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> etr) {
        // 0x200 flags the transition funcs json, 0x100 the OF effect funcs json
        if ((etr.getKey() & 0x200) == 512) {
             transitionFuncsJson = (String) etr.getValue();
        } else if ((etr.getKey() & 0x100) == 256) {
            ofEffectFuncsJson = (String) etr.getValue();
        } else {
            // A key with both bits set, such as 0x300, is stored as the transition json because
            // that test runs first.
            super.updateWithConf(etr);
        }
    }

    @Override
    protected void parseVideoInfo(String videoInfoJson) {
        super.parseVideoInfo(videoInfoJson);
        // Because parsing happens here, every source-JSON update from config key 32 or from
        // unmarshall also rebuilds funcList.
        funcList = DurationParser.parseList(videoInfoJson);
    }

    @Override
    public void assign(FilterParam param) {
        super.assign(param);
        TransitionEffectParameter p = (TransitionEffectParameter) param;
        this.transitionFuncsJson = p.transitionFuncsJson;
        this.funcList = p.funcList;
        this.ofEffectFuncsJson = p.ofEffectFuncsJson;
    }

    @Override
    public void marshall(JSONObject root) {
        super.marshall(root);
        try {
            root.put("key_TransitionFuncsJson", this.transitionFuncsJson);
            root.put("key_OFEffectFuncsJson", this.ofEffectFuncsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject root) throws JSONException {
        super.unmarshall(root);
        // optString without a fallback returns an empty string for a missing key, which matches
        // the empty initial values.
        this.transitionFuncsJson = root.optString("key_TransitionFuncsJson");
        this.ofEffectFuncsJson = root.optString("key_OFEffectFuncsJson");
    }
}
