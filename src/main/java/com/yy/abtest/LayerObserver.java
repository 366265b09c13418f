/*
 * Observer told of a layer's config JSON and its state code.
 */
package com.yy.abtest;

import org.json.JSONObject;

public interface LayerObserver {
    void onLayerResult(JSONObject layerConfig, int state);
}
