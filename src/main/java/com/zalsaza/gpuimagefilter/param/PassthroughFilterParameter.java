/*
 * Adds no fields of its own. Construction, marshall and unmarshall all defer to FilterParam.
 */
package com.zalsaza.gpuimagefilter.param;

import org.json.JSONException;
import org.json.JSONObject;

public class PassthroughFilterParameter extends FilterParam {

    public PassthroughFilterParameter() {
        super();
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
