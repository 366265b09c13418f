/*
 * Fetches layered experiment configs and stores them under the source name ABTEST_LAYER_CONFIG. A
 * non-empty URL from the environment takes priority over the flag-built address. Responses are
 * parsed with ConfigParser.parseLayerConfig, then installed, reported and persisted the same way
 * as in the base flow.
 */
package com.yy.abtest.config2;

import com.example.yyabtestsdk.R;
import com.yy.abtest.ConfigSource;
import com.yy.abtest.client.ABTestClientImpl;
import com.yy.abtest.config.Experiment;
import com.yy.abtest.util.ConfigParser;
import com.yy.abtest.util.Log2;

import java.util.HashMap;
import java.util.Map;

/**
 * 实验分层配置加载器，加载，内存，解析，持久化等
 */
public class LayerConfigManager extends BaseConfigManager implements ConfigSource {
    public LayerConfigManager(ABTestClientImpl env) {
        super(env, "ABTEST_LAYER_CONFIG");
    }
    // 从http请求实验配置，http回调时解析，更新内存，更新DB

    @Override
    public void load() {
        Log2.info("ExptLayerConfigManager, getExperimentConfig");

        String url = "";
        // A non-empty environment URL replaces the whole scheme, host and path selection; only the
        // params are appended to it. An empty one falls back to scheme plus resource host plus the
        // fixed API path. The option, extra and debug flags work as in ExptConfigManager.
        if (env.getUrl().equals("")) {
              String schema = "https://";
              if (env.isOptionFlag()) {
                  schema = "http://";
              }
              if (env.isExtraFlag()) {
                  String baseUrl_global = schema + (env.isDebug() ? env.getContext().getString(R.string.International_Layer_Url_Test) : env.getContext().getString(R.string.International_Layer_Url));
                  url = baseUrl_global + "service.example/api/experiment";
              } else {
                  String baseUrl_other = schema + (env.isDebug() ? env.getContext().getString(R.string.EXP_LAYER_DATA_URL_TEST) : env.getContext().getString(R.string.EXP_LAYER_DATA_URL));
                  url = baseUrl_other + "service.example/api/experiment";
              }
              url = appendParams(url, env.getParams());
        } else {
              url = appendParams(env.getUrl(), env.getParams());

        }
        Log2.info("ExptLayerConfigManager httpUrl " + url);

        get(url);
    }

    @Override
    protected void onConfigResponse(String response) {
        String data = response;
        Log2.info("ExptLayerConfigManager, onGetConfigRes, data=" + data);

        // This local shadows the inherited field. It is a new map, filled fully before it is
        // assigned to this.configs below.
        Map<String, Experiment> configs = new HashMap<>();

        ConfigParser.parseLayerConfig(data, configs);
        Log2.info(", onGetConfigRes configs size=" + configs.size());

        // 更新内存
        synchronized (this) {
            this.configs = configs;
        }

        // 通知状态
        reportState("ABTEST_LAYER_CONFIG");

        // 更新db
        saveConfigs(configs);
    }

}
