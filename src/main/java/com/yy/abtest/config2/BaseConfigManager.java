/*
 * Holds the experiment configs for one named source in memory. The map is filled either from the
 * local persistent cache or from an HTTP fetch. init() schedules a one-time background read from
 * the ConfigDataSource. get() sends the request through the environment's HttpClient, or the
 * shared default if the environment has none, and passes a non-empty body to the subclass's
 * onConfigResponse. In both subclasses here, that method swaps the map, reports NORMAL and
 * persists the map. Reads and swaps of the map share the instance monitor, and each failure is
 * reported to the environment as a state code tagged with configName.
 */
package com.yy.abtest.config2;

import android.os.SystemClock;

import com.yy.abtest.ConfigSource;
import com.yy.abtest.StateCode;
import com.yy.abtest.client.ABTestClientImpl;
import com.yy.abtest.config.Experiment;
import com.yy.abtest.http.HttpClient;
import com.yy.abtest.http.HttpClientImpl;
import com.yy.abtest.http.HttpRequest;
import com.yy.abtest.http.HttpResponse2;
import com.yy.abtest.http.ResponseCallback;
import com.yy.abtest.util.ConfigDataSource;
import com.yy.abtest.util.Log2;
import com.yy.abtest.util.TaskRunner;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 实验配置加载器基类，加载，内存，解析，持久化等
 */
public abstract class BaseConfigManager implements ConfigSource {
    protected ABTestClientImpl env;
    protected ConfigDataSource dataSource; // 配置持久化缓存

    private String configName = ""; // 子类赋值
    /**
     * Null until the cache read or the first parsed response assigns it. It is replaced as a whole
     * rather than edited, so a map handed to a reader is never changed under it by this class.
     */
    protected Map<String, Experiment> configs; // 内存

    private boolean initialized; // 标记是否已经尝试从本地初始化过

    /**
     * ConfigName is passed to ConfigDataSource and is also the tag used in logs and state
     * notifications.
     */
    public BaseConfigManager(ABTestClientImpl abTestEnv, String ConfigName) {
        this.env = null;
        this.dataSource = null;
        this.configs = null;
        this.initialized = false;

        configName = ConfigName;
        env = abTestEnv;
        dataSource = new ConfigDataSource(abTestEnv, ConfigName);
    }

    @Override
    public Experiment getExperiment(String layer) {
        // Uses the same monitor as the cache load and the subclass swap, so a read sees either the
        // whole old map or the whole new one.
        synchronized (this) {
            if (configs == null) {
                return null;
            }

            Experiment expr = configs.get(layer);
            if (expr == null) {
                Log2.debug("ConfigManagerBase config has no key " + layer);
            }
            return expr;
        }
    }

    // 只在首次调用时从本地缓存异步加载配置
    @Override
    public synchronized void init() {
        Log2.info("ConfigManagerBase, init " + configName);

        // The flag is set on the calling thread right after scheduling. A second init() therefore
        // queues nothing, even if the first read has not run yet.
        if (!initialized) {
            TaskRunner.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            // currentThreadTimeMillis measures this thread's CPU time, not wall
                            // time, so the logged cost leaves out time spent blocked on disk I/O.
                            Long t1 = SystemClock.currentThreadTimeMillis();
                            Map<String, Experiment> enableConfigs = dataSource.getAllExptConfig();
                            Long t2 = SystemClock.currentThreadTimeMillis();
                            Log2.info("ConfigManagerBase " + configName + ", getAllExptConfig cost=" + (t2 - t1));
                            synchronized (BaseConfigManager.this) {
                            // Fills the map only if nothing has set it yet. If a network response
                            // was installed while the cache was being read, the older cached data
                            // is dropped instead of overwriting the fresher data.
                            if (configs == null) {
                                configs = enableConfigs;
                                Log2.info("ConfigManagerBase, init configs size=" + enableConfigs.size());
                                for (Map.Entry<String, Experiment> entry : enableConfigs.entrySet()) {
                                    Log2.info(entry.getKey() + " groudValue:" + entry.getValue().value + " groudValue:" + entry.getValue().groupValue.toString());
                                }
                            }
                            }

                            Log2.info("init " + configName);
                        }
                    }
            );
            initialized = true;
        }
    }

    // 连接上参数
    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null) {
            return url;
        }
        for (String key : params.keySet()) {
            if (url.indexOf("?") == -1) {
                url = url + "?";
            } else {
                url = url + "&";
            }
            url = url + key + "=" + URLEncoder.encode(params.get(key));
        }
        return url;
    }

    // 把内存新加载的实验保存到数据库
    protected void saveConfigs(Map<String, Experiment> configs) {
        // A final local lets the anonymous Runnable capture the map. It is the same map, not a
        // copy, so what gets persisted is whatever the map holds when the task runs.
        final Map<String, Experiment> newConfigs = configs;
        TaskRunner.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        Log2.info("saveConfigToDB " + configName);

                        Long t1 = SystemClock.currentThreadTimeMillis();
                        for (Map.Entry<String, Experiment> entry : newConfigs.entrySet()) {
                            Log2.info(entry.getKey() + " groudValue:" + entry.getValue().value + " groudValue:" + entry.getValue().groupValue.toString());
                        }
                        // The database write runs on the TaskRunner thread, so callers such as
                        // onConfigResponse return without waiting for it.
                        dataSource.saveConfigToDB(newConfigs);
                        Long t2 = SystemClock.currentThreadTimeMillis();
                        Log2.info("ConfigManagerBase " + configName + ", saveConfigToDB cost=" + (t2 - t1));
                    }
                }
        );
    }

    /**
     * Called from the response callback with a non-empty body. With HttpClientImpl, that callback
     * runs on OkHttp's thread, not the thread that called get().
     */
    abstract protected void onConfigResponse(String response);

    /**
     * With HttpClientImpl the request is enqueued, and this method returns before either callback
     * runs.
     */
    public void get(final String url) {
        HttpClient client = null;
        if (env.getHttpClient() != null) {
            client = env.getHttpClient();
        } else {
            client = HttpClientImpl.getInstance();
        }
        // Reports STATE5_SDK_ERROR2 and skips the request. This is reached only when the
        // environment supplies no client and the fallback singleton is also null.
        if (client == null) {
            Log2.error("ConfigManagerBase get httpClient is null " + configName);
            env.notifyState(configName, StateCode.STATE5_SDK_ERROR2.ordinal());
            return;
        }

        client.execute(
                new HttpRequest() {
                    @Override
                    public String getUrl() {
                        return url;
                    }
                }
                , new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse2 response) {
                        // An empty body counts as a failure, like a null response, and reports
                        // STATE4_SDK_ERROR. Neither case touches the configs map.
                        if (response != null && !response.getBody().equals("")) {
                            Log2.info("ConfigManagerBase onResponse: " + response.getBody());
                            onConfigResponse(response.getBody());
                        } else {
                            Log2.error("ConfigManagerBase onResponse fail");
                            if (env != null) {
                                env.notifyState(configName, StateCode.STATE4_SDK_ERROR.ordinal());
                            }
                        }

                    }

                    // HttpClientImpl routes transport failures and non-2xx status codes here. Both
                    // are reported as STATE3_HTTP_FAIL.
                    @Override
                    public void onError(String message) {
                        Log2.error("ConfigManagerBaseonFailure: " + message);
                        if (env != null) {
                            env.notifyState(configName, StateCode.STATE3_HTTP_FAIL.ordinal());
                        }
                    }
                }
        );
    }

    /**
     * Both subclasses call this after a successful swap, passing the same name they gave the
     * constructor.
     */
    public void reportState(String name) {
        if (env != null) {
            env.notifyState(name,StateCode.NORMAL.ordinal());
        }
    }
}
