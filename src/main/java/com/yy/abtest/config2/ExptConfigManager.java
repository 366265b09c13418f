/*
 * Fetches experiment configs from the "convert" endpoint and stores them under the source name
 * ABTEST_CONFIG. load() builds the URL from flags on the environment and passes it to the base
 * get(). The response returns through onConfigResponse, which parses the body with
 * ConfigParser.parseExptConfig, installs the result as the in-memory map, reports NORMAL and
 * persists it.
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
 * 实验配置加载器，加载，内存，解析，持久化等
 */
public class ExptConfigManager extends BaseConfigManager implements ConfigSource {
    public ExptConfigManager(ABTestClientImpl env) {
        super(env, "ABTEST_CONFIG");
    }
    // 从http请求实验配置，http回调时解析，更新内存，更新DB

    @Override
    public void load() {
        Log2.info("ExptConfigManager, getExperimentConfig");

        String schema = "https://";
        // The option flag drops the scheme to plain http; otherwise the request uses https.
        if (env.isOptionFlag()) {
            schema = "http://";
        }

        String postfix = "abtest.example/convert";
        String baseUrl = schema;
        // The extra flag picks the International host resources, and isDebug picks the test
        // variant, giving four possible hosts. For example, extra=false and debug=true give the
        // scheme, then EXP_DATA_URL_TEST, then the postfix.
        if (env.isExtraFlag()) {
            baseUrl += (env.isDebug() ? env.getContext().getString(R.string.International_Url_Test) : env.getContext().getString(R.string.International_Url));
        } else {
            baseUrl += (env.isDebug() ? env.getContext().getString(R.string.EXP_DATA_URL_TEST) : env.getContext().getString(R.string.EXP_DATA_URL));
        }

        String url = baseUrl + postfix;
        url = appendParams(url, env.getParams());
        Log2.info("ExptConfigManager httpUrl " + url);

        get(url);
    }

    @Override
    protected void onConfigResponse(String response) {

        String data = response;
        Log2.info("ExptConfigManager, onGetConfigRes, data=" + data);

        // Parsing goes into a fresh map, so getExperiment keeps serving the old map until the swap
        // below and never sees one that is half filled.
        Map<String, Experiment> newExps = new HashMap<>();
        ConfigParser.parseExptConfig(data, newExps);

        Log2.info("ExptConfigManager, onGetConfigRes configs size=" + newExps.size());

        // 更新内存
        synchronized (this) {
            this.configs = newExps;
        }

        // 通知状态
        reportState("ABTEST_CONFIG");

        // 更新db
        saveConfigs(newExps);
    }


}
