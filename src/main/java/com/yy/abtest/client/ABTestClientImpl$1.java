package com.yy.abtest.client;

import com.yy.abtest.LayerCallback;
import com.yy.abtest.StateCode;
import com.yy.abtest.config.Experiment;
import com.yy.abtest.util.Log2;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Timeout path for one layer callback. It answers with what layerSource holds now, giving NORMAL
 * if found and otherwise an empty object with STATE1_OVERTIME.
 */
class ABTestClientImpl$1 implements Runnable {
    String experimentKey;
    LayerCallback callback;
    long timeout;
    ABTestClientImpl client;

    @Override
    public void run() {
        Log2.warn("YYABTestClient, getLayerConfig Timeout, experimentKey=" + this.experimentKey + ", Callback=" + this.callback + ", timeout=" + this.timeout);
        Experiment tmp = this.client.layerSource.getExperiment(this.experimentKey);
        if (tmp != null) {
            this.callback.onLayerConfig(tmp.groupValue, StateCode.NORMAL.ordinal());
        } else {
            this.callback.onLayerConfig(new JSONObject(), StateCode.STATE1_OVERTIME.ordinal());
        }

        // Removed afterwards so a later layer delivery does not call this callback again.
        ArrayList list = (ArrayList) this.client.layerCallbacks.get(this.experimentKey);
        if (list != null) {
            list.remove(this.callback);
        }

    }
}
