/*
 * Public A/B test entry point: initialise, fetch a layer's config, report its use, and get a
 * builder for settings.
 */
package com.yy.abtest;

import android.content.Context;

import org.json.JSONObject;

public interface ABTestApi {
    ABTestBuilder getBuilder();

    JSONObject getLayerConfig(String layerId);//获取实验结果

    void reportLayerEvent(String layerId);//获取结果后上报行为

    void init(Context context, String appKey, String appId);
}
