/*
 * Colour filter parameter with no fields of its own. Both JSON directions simply defer to
 * ColorFilterParameter's handling.
 */
package com.zalsaza.gpuimagefilter.param;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultParameter extends ColorFilterParameter {
    public DefaultParameter() {
    }

    @Override
    public void marshall(JSONObject root) {
        super.marshall(root);
    }

    @Override
    public void unmarshall(JSONObject root) throws JSONException {
        super.unmarshall(root);
    }
}
