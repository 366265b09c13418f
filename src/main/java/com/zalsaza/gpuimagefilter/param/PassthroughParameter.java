/*
 * Parameter type that adds no state to FilterParam, so marshalling and unmarshalling only run the
 * base class's JSON handling.
 */
package com.zalsaza.gpuimagefilter.param;

import org.json.JSONException;
import org.json.JSONObject;

public class PassthroughParameter extends FilterParam {

    public PassthroughParameter() {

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
