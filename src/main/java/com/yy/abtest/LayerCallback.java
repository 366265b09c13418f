/*
 * Receives a layer's config JSON together with a state code.
 */
package com.yy.abtest;

import org.json.JSONObject;

public interface LayerCallback {
    void onLayerConfig(JSONObject layerConfig, int state);
}
