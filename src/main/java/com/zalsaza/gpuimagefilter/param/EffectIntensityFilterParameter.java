/*
 * Holds an effect path and an intensity on top of the base parameters. assign copies both, while
 * marshall and unmarshall move only the FilterParam fields.
 */
package com.zalsaza.gpuimagefilter.param;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectIntensityFilterParameter extends FilterParam {
    public String  mEffectPath = null ;
    public float intensity  = 0;

    /**
     * The argument must be an EffectIntensityFilterParameter, or the cast throws
     * ClassCastException.
     */
    @Override
    public void assign(FilterParam filterParam) {
        super.assign(filterParam);
        EffectIntensityFilterParameter param = (EffectIntensityFilterParameter) filterParam;
        mEffectPath = param.mEffectPath;
        intensity = param.intensity;
    }

    @Override
    public void marshall(JSONObject j) {
        super.marshall(j);
    }

    @Override
    public void unmarshall(JSONObject j) throws JSONException {
        super.unmarshall(j);
    }
}
