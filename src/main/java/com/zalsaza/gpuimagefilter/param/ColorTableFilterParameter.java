/*
 * Adds a color table path to the base filter parameters. The path is stored in JSON under
 * FilterKeys.colorTableParam and copied between instances by assign.
 */
package com.zalsaza.gpuimagefilter.param;

import com.zalsaza.gpuimagefilter.utils.FilterKeys;
import com.zalsaza.toolbox.log.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorTableFilterParameter extends FilterParam {

    public String colorTablePath = null;

    @Override
    public void marshall(JSONObject j) {
        try {
            super.marshall(j);
            j.put(FilterKeys.colorTableParam, colorTablePath);
        } catch (JSONException e) {
            Logger.error(this, "[exception] ColorTableFilterParameter.marshall: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Base fields are read first. getString throws JSONException when the color table key is
     * absent, and that exception propagates to the caller.
     */
    @Override
    public void unmarshall(JSONObject j) throws JSONException {
        super.unmarshall(j);
        colorTablePath = j.getString(FilterKeys.colorTableParam);
    }

    /**
     * The template must be a ColorTableFilterParameter, or the cast throws ClassCastException.
     */
    @Override
    public void assign(FilterParam templateFilter) {
        super.assign(templateFilter);
        ColorTableFilterParameter paramter = (ColorTableFilterParameter) templateFilter;
        colorTablePath = paramter.colorTablePath;
    }
}
