/*
 * Implements the A/B test client. init records the context, builds the request parameters and the
 * statistics API, creates the experiment and layer config sources, and loads the sources selected
 * by mode. Sources report completion through notifyState, which posts a PendingNotify to a
 * main-looper handler. handleMessage then answers the queued value or layer callbacks once,
 * notifies the persistent layer observers, and cancels pending runnables. getLayerConfig and
 * reportLayerEvent look a layer up in cache first and then in the layer source, and activation
 * events go to the statistics API with the current uid. Setters reached through BuilderImpl fill
 * the shared params map and the flags.
 */
package com.yy.abtest.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.yy.abtest.ABTestBuilder;
import com.yy.abtest.ABTestClient;
import com.yy.abtest.ConfigSource;
import com.yy.abtest.LayerCallback;
import com.yy.abtest.LayerObserver;
import com.yy.abtest.StateCode;
import com.yy.abtest.ValueCallback2;
import com.yy.abtest.config.Experiment;
import com.yy.abtest.http.HttpClient;
import com.yy.abtest.http.HttpClientImpl;
import com.yy.abtest.http.dns.DnsResolver;
import com.yy.abtest.util.Log2;
import com.yy.abtest.config2.ExptConfigManager;
import com.yy.abtest.config2.LayerConfigManager;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.StatisAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class ABTestClientImpl implements ABTestClient {
    public Context context = null;
    public String appVersion = "unknown";
    /**
     * User id sent with every activation report; it stays 0 until setUid, which also copies it
     * into params as userId.
     */
    private long mUid = 0L;
    private static String url = "";
    private static final Object lock = new Object();
    private String mDeviceId = "";
    /**
     * Source of single-value experiments; init creates it when none is set, and it is read when
     * value callbacks are answered.
     */
    private ConfigSource configSource = null;
    /**
     * Package-private because LayerConfigTimeoutTask reads it.
     */
    ConfigSource layerSource = null;
    /**
     * Created in init; both activation report paths dereference it, so reporting needs init to
     * have run first.
     */
    private StatisAPI statisAPI = null;
    /**
     * Checked before the layer source by getLayerConfig and reportLayerEvent, so an entry here
     * takes precedence over the source.
     */
    private Map<String, Experiment> cache = new ConcurrentHashMap();
    /**
     * Bound to the main looper, so every PendingNotify and the callbacks it triggers run on the
     * main thread, whatever thread calls notifyState.
     */
    private NotifyHandler handler = new NotifyHandler(Looper.getMainLooper());
    /**
     * Runnables the handler cancels with removeCallbacks once a layer notification has been
     * handled.
     */
    private Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();
    /**
     * Value callbacks keyed by experiment key; each is answered once on the next experiment-config
     * notification, and then the whole map is cleared.
     */
    private Map<String, ArrayList<ValueCallback2>> valueCallbacks = new ConcurrentHashMap();
    /**
     * Layer callbacks keyed by layer id. The field is package-private so LayerConfigTimeoutTask
     * can drop a callback it already answered, and the map is cleared after each layer
     * notification.
     */
    Map<String, ArrayList<LayerCallback>> layerCallbacks = new ConcurrentHashMap();
    /**
     * Set by notifyState when the matching source reports; volatile, so a write from notifyState's
     * thread is visible to other threads.
     */
    private volatile boolean configLoaded = false;
    private volatile boolean layerLoaded = false;
    private ABTestBuilder builder = null;
    private com.yy.abtest.http.HttpClient httpClient = null;
    private boolean debug = false;
    /**
     * Selects what init and loadConfigs load: 0 loads both sources, 1 the experiment config only,
     * and 2 the layer config only. Any other value loads nothing, and the mode must be set before
     * init to affect init's load.
     */
    private int mode = 0;
    private boolean optionFlag = false;
    private boolean extraFlag = false;
    /**
     * Request parameters exposed through getParams; init fills the device fields, and the setters
     * add user fields such as userId, channel and areaCode.
     */
    private Map<String, String> params = new ConcurrentHashMap();
    /**
     * Layer observers keyed by layer id. Unlike layerCallbacks they are kept after each
     * notification, so they hear every later layer result.
     */
    private Map<String, Set<LayerObserver>> layerObservers = new ConcurrentHashMap();

    /**
     * Requires a non-null context, since its resources are read for the resolution. Sources are
     * created only when none exist, so a second init reuses them but rebuilds the statistics API
     * and params. Both sources are always created whatever the mode; only their init and load
     * depend on it.
     */
    @Override
    public void init(Context context, String appKey, String appId) {
        Log2.info("YYABTestClient, init, appkey=" + appKey + " appid=" + appId + " sdkversion=2.0.40-abroad");
        this.context = context;
        if (this.configSource == null) {
            this.configSource = new ExptConfigManager(this);
        }

        if (this.layerSource == null) {
            this.layerSource = new LayerConfigManager(this);
        }

        // The statistics API is configured with its own fixed key and id, while the caller's
        // appKey is passed only as the from field.
        StatisOption option = new StatisOption();
        option.setAppkey("YOUR_HIIDO_APP_KEY");
        option.setAppId("YOUR_HIIDO_APP_ID");
        option.setFrom(appKey);
        option.setVer("2.0.40-abroad");
        this.statisAPI = HiidoSDK.instance().createNewStatisApi();
        this.statisAPI.init(context, option);
        // The device id comes from the statistics SDK and is sent as deviceId in params.
        this.mDeviceId = HiidoSDK.instance().getHdid(context);
        Log2.info("YYABTestClient, init, devieid=" + this.mDeviceId);
        this.params.put("appid", appId);
        this.params.put("appVersion", this.getAppVersion(context));
        this.params.put("deviceId", this.mDeviceId);
        this.params.put("platform", "android");
        this.params.put("systemVersion", this.getOsVersion());
        this.params.put("phoneType", this.getPhoneModel());
        this.params.put("sdkVersion", "2.0.40-abroad");
        this.params.put("yv", "0");
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Width then height in pixels, e.g. 1080 and 1920 give "1080*1920".
        this.params.put("resolution", screenWidth + "*" + screenHeight);
        // Each selected source is initialised before it loads; mode 0 handles the experiment
        // config before the layer config.
        switch (this.mode) {
            case 0:
                this.configSource.init();
                this.configSource.load();
                this.layerSource.init();
                this.layerSource.load();
                break;
            case 1:
                this.configSource.init();
                this.configSource.load();
                break;
            case 2:
                this.layerSource.init();
                this.layerSource.load();
                break;
        }

    }

    public Map<String, String> getParams() {
        return this.params;
    }

    /**
     * Joins manufacturer and model with one space, e.g. "M" and "X1" give "M X1"; the result stays
     * "unknown" if formatting throws.
     */
    private String getPhoneModel() {
        String info = "unknown";

        try {
            info = String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
        } catch (Exception e) {
            Log2.info("YYABTestClient, getPhoneModelInfo error: " + e.getMessage());
        }

        return info;
    }

    private String getOsVersion() {
        String version = "unknown";

        try {
            version = Build.VERSION.RELEASE;
        } catch (Exception e) {
            Log2.info("YYABTestClient, getOsVersion error: " + e.getMessage());
        }

        return version;
    }

    /**
     * Also stores the result in appVersion. When the package lookup throws or versionName is null,
     * the earlier appVersion, initially "unknown", is returned.
     */
    private String getAppVersion(Context context) {
        try {
            PackageManager e = context.getPackageManager();
            PackageInfo info = e.getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                this.appVersion = info.versionName;
            }
        } catch (Throwable t) {
            Log2.info("YYABTestClient, getAppVersion error: " + t.getMessage());
        }

        return this.appVersion;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public boolean isOptionFlag() {
        return this.optionFlag;
    }

    public void setOptionFlag(boolean enabled) {
        this.optionFlag = enabled;
    }

    public boolean isExtraFlag() {
        return this.extraFlag;
    }

    /**
     * Created lazily and then reused, so every call returns the same BuilderImpl bound to this
     * client.
     */
    @Override
    public ABTestBuilder getBuilder() {
        if (this.builder == null) {
            this.builder = new BuilderImpl(this);
        }

        return this.builder;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setExtraFlag(boolean enabled) {
        this.extraFlag = enabled;
    }

    /**
     * Reloads without calling init on the sources, and only init creates them, so init must have
     * run first or the null source is dereferenced.
     */
    public void loadConfigs() {
        switch (this.mode) {
            case 0:
                this.configSource.load();
                this.layerSource.load();
                break;
            case 1:
                this.configSource.load();
                break;
            case 2:
                this.layerSource.load();
        }

    }

    /**
     * The uid is kept for reports and stored as decimal text in params, e.g. 42 becomes "42".
     */
    public void setUid(long uid) {
        Log2.info("YYABTestClient, setUid, uid=" + uid);
        this.mUid = uid;
        this.params.put("userId", String.valueOf(this.mUid));
    }

    /**
     * Like the other string setters, this logs the value and puts it in params; ConcurrentHashMap
     * rejects null, so a null argument throws.
     */
    public void setAreaCode(String areaCode) {
        Log2.info("YYABTestClient, setAreaCode, areaCode=" + areaCode);
        this.params.put("areaCode", areaCode);
    }

    public void setImei(String imei) {
        Log2.info("YYABTestClient, setImei=" + imei);
        this.params.put("imei", imei);
    }

    public void setMac(String mac) {
        Log2.info("YYABTestClient, setMac=" + mac);
        this.params.put("mac", mac);
    }

    public void setExtParam(String extParam) {
        Log2.info("YYABTestClient, setExtParam=" + extParam);
        this.params.put("extParam", extParam);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the client set through setHttpClient, otherwise the shared HttpClientImpl instance.
     * In that case the DNS resolver is initialised with the context on each call, once init has
     * stored a context.
     */
    public com.yy.abtest.http.HttpClient getHttpClient() {
        if (this.httpClient != null) {
            return this.httpClient;
        } else {
            if (this.context != null) {
                DnsResolver.getInstance().init(this.context);
            }

            return HttpClientImpl.getInstance();
        }
    }

    /**
     * Null is ignored, so once a client is set it cannot be cleared back to the default.
     */
    public void setHttpClient(HttpClient httpClient) {
        Log2.info("YYABTestClient, setHttpClient:" + httpClient);
        if (httpClient != null) {
            this.httpClient = httpClient;
        }

    }

    public void setChannel(String channel) {
        Log2.info("YYABTestClient, setChannel, channel=" + channel);
        this.params.put("channel", channel);
    }

    /**
     * Sends one activation event with uid, key and value, and sends nothing when the key or the
     * value is empty. The content is copied before it is handed to the statistics API.
     */
    private void reportToHiido(String expKey, String expValue) {
        Log2.info("YYABTestClient, reportToHiido, uid=" + this.mUid + ",key=" + expKey + ",value=" + expValue);
        if (!expKey.equals("") && !expValue.equals("")) {
            StatisContent content = new StatisContent();
            content.put("uid", this.mUid);
            content.put("exptkey", expKey);
            content.put("exptValue", expValue);
            this.statisAPI.reportStatisticContent("yyabtestactivateact", content.copy(), true, false);
        }
    }

    /**
     * Looks in cache, then in the layer source. An unknown layer, or any exception such as a call
     * before init while layerSource is null, yields a new empty JSONObject. A found experiment's
     * groupValue is returned as stored, so it can be null for an experiment parsed from JSON
     * without its group field.
     */
    @Override
    public JSONObject getLayerConfig(String layer) {
        try {
            Log2.info("YYABTestClient, getLayerConfig, layerid=" + layer);
            if (this.cache.containsKey(layer)) {
                return this.cache.get(layer).groupValue;
            } else {
                Experiment e = this.layerSource.getExperiment(layer);
                if (e != null) {
                    Log2.info("YYABTestClient, getLayerConfig, uid=" + this.mUid + ",key=" + e.key + ",value=" + e.groupValue);
                    return e.groupValue;
                } else {
                    Log2.warn("YYABTestClient, getLayerConfig fail: " + layer);
                    return new JSONObject();
                }
            }
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Uses the same cache-then-source lookup as getLayerConfig, but it reports the experiment's
     * value string rather than its groupValue, and skips the report when the key or value is
     * empty.
     */
    @Override
    public void reportLayerEvent(String layer) {
        Log2.info("YYABTestClient, reportLayerEvent, layerid=" + layer);
        // Without init there is no layer source, so the call only logs.
        if (this.layerSource == null) {
            Log2.info("YYABTestClient, reportLayerEvent, not init!!!");
        } else {
            Experiment e;
            if (this.cache.containsKey(layer)) {
                e = this.cache.get(layer);
            } else {
                e = this.layerSource.getExperiment(layer);
            }

            if (e != null) {
                Log2.info("YYABTestClient, reportToHiido, uid=" + this.mUid + ",key=" + e.key + ",value=" + e.value);
                if (!e.key.equals("") && !e.value.equals("")) {
                    StatisContent content = new StatisContent();
                    content.put("uid", this.mUid);
                    content.put("exptkey", e.key);
                    content.put("exptValue", e.value);
                    this.statisAPI.reportStatisticContent("yyabtestactivateact", content.copy(), true, false);
                }
            } else {
                Log2.warn("YYABTestClient, reportToHiidoError, no this layerid:" + layer);
            }
        }

    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Called when a source finishes: it marks that source loaded, then hands the state and action
     * to the main-thread handler. An unknown action sets no flag, and handleMessage ignores its
     * message.
     */
    public void notifyState(String action, int state) {
        byte kind = -1;
        switch (action) {
            case "ABTEST_LAYER_CONFIG":
                kind = 1;
                break;
            case "ABTEST_CONFIG":
                kind = 0;
        }

        switch (kind) {
            case 0:
                this.configLoaded = true;
                break;
            case 1:
                this.layerLoaded = true;
        }

        // The PendingNotify carries everything handleMessage needs, including the client whose
        // callback maps are read.
        Message msg = Message.obtain();
        msg.obj = new ABTestClientImpl.PendingNotify(state, action, this);
        this.handler.sendMessage(msg);
    }

    /**
     * Delivers results on the main looper, and each message answers every queued callback of the
     * notified kind.
     */
    class NotifyHandler extends Handler {
        public NotifyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof ABTestClientImpl.PendingNotify) {
                ABTestClientImpl.PendingNotify e = (ABTestClientImpl.PendingNotify) msg.obj;
                byte kind = -1;
                // Maps the action to the same kinds as notifyState: 0 for experiment config, 1 for
                // layer config, -1 for nothing.
                switch (e.type) {
                    case "ABTEST_LAYER_CONFIG":
                        kind = 1;
                        break;
                    case "ABTEST_CONFIG":
                        kind = 0;
                }

                Iterator entries;
                Entry entry;
                String experimentKey;
                Iterator items;
                ValueCallback2 Callback;
                Experiment tmp;
                ArrayList list;
                switch (kind) {
                    // Experiment config: a value is looked up only when the state is NORMAL. For
                    // any other state, or when the key is missing, the callback gets an empty
                    // string with the state.
                    case 0:
                        entries = e.owner.valueCallbacks.entrySet().iterator();

                        while (entries.hasNext()) {
                            entry = (Entry) entries.next();
                            experimentKey = (String) entry.getKey();
                            items = ((ArrayList) entry.getValue()).iterator();

                            while (items.hasNext()) {
                                Callback = (ValueCallback2) items.next();
                                tmp = null;
                                if (e.state == StateCode.NORMAL.ordinal()) {
                                    tmp = e.owner.configSource.getExperiment(experimentKey);
                                }

                                if (tmp != null) {
                                    // A delivered value also counts as an activation and is
                                    // reported with its key.
                                    Callback.onValueResult(tmp.value, e.state);
                                    ABTestClientImpl.this.reportToHiido(tmp.key, tmp.value);
                                } else {
                                    Callback.onValueResult("", e.state);
                                }
                            }
                        }

                        // Callbacks are one-shot: the map is emptied after all are answered, so
                        // later notifications reach only callbacks added since.
                        e.owner.valueCallbacks.clear();
                        break;
                    // Layer config: a callback gets the groupValue when the state is NORMAL and
                    // the layer exists, and an empty object when the layer is missing or the state
                    // is STATE1_OVERTIME. For any other state it gets no call but is still cleared
                    // below.
                    case 1:
                        entries = e.owner.layerCallbacks.entrySet().iterator();

                        callbackEntries:
                        while (entries.hasNext()) {
                            entry = (Entry) entries.next();
                            experimentKey = (String) entry.getKey();
                            list = (ArrayList) entry.getValue();
                            Log2.info("handleMessage key:" + experimentKey + " val size:" + list.size());
                            items = list.iterator();

                            while (true) {
                                while (true) {
                                    if (!items.hasNext()) {
                                        // The labelled continue moves to the next layer once this
                                        // layer's callbacks are exhausted.
                                        continue callbackEntries;
                                    }

                                    LayerCallback Callbacks = (LayerCallback) items.next();
                                    if (e.state == StateCode.NORMAL.ordinal()) {
                                        tmp = e.owner.layerSource.getExperiment(experimentKey);
                                        if (tmp != null) {
                                            Callbacks.onLayerConfig(tmp.groupValue, e.state);
                                        } else {
                                            Callbacks.onLayerConfig(new JSONObject(), e.state);
                                        }
                                    } else if (e.state == StateCode.STATE1_OVERTIME.ordinal()) {
                                        Callbacks.onLayerConfig(new JSONObject(), e.state);
                                    }
                                }
                            }
                        }

                        // Observers use the same lookup, but any non-NORMAL state gives them an
                        // empty object, so every observer hears every layer notification.
                        entries = ABTestClientImpl.this.layerObservers.entrySet().iterator();

                        observerEntries:
                        while (entries.hasNext()) {
                            entry = (Entry) entries.next();
                            experimentKey = (String) entry.getKey();
                            Set set = (Set) entry.getValue();
                            items = set.iterator();

                            while (true) {
                                while (true) {
                                    if (!items.hasNext()) {
                                        continue observerEntries;
                                    }

                                    LayerObserver observer = (LayerObserver) items.next();
                                    if (e.state == StateCode.NORMAL.ordinal()) {
                                        tmp = e.owner.layerSource.getExperiment(experimentKey);
                                        if (tmp != null) {
                                            observer.onLayerResult(tmp.groupValue, e.state);
                                        } else {
                                            observer.onLayerResult(new JSONObject(), e.state);
                                        }
                                    } else {
                                        observer.onLayerResult(new JSONObject(), e.state);
                                    }
                                }
                            }
                        }

                        // Only callbacks are cleared; observers stay registered.
                        e.owner.layerCallbacks.clear();
                        // Each queued runnable is removed from the handler, so any that have not
                        // yet run are cancelled once the layer result is out.
                        Iterator tasks = ABTestClientImpl.this.pendingTasks.iterator();

                        while (tasks.hasNext()) {
                            Runnable runnable = (Runnable) tasks.next();
                            ABTestClientImpl.this.handler.removeCallbacks(runnable);
                        }
                }

                super.handleMessage(msg);
            }
        }
    }

    /**
     * Message payload holding the state code, the action string and the owning client.
     */
    class PendingNotify {
        public int state;
        public String type;
        public ABTestClientImpl owner;

        public PendingNotify(int state, String type, ABTestClientImpl owner) {
            this.state = state;
            this.type = type;
            this.owner = owner;
        }
    }

    /**
     * Answers one layer callback that waited too long. If the layer source has the layer by now,
     * the callback gets its groupValue with NORMAL; otherwise it gets an empty object with
     * STATE1_OVERTIME.
     */
    static class LayerConfigTimeoutTask implements Runnable {
        String experimentKey;
        LayerCallback callback;
        /**
         * Used here only in the log line.
         */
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

            // Removing the answered callback keeps the next layer notification from calling it a
            // second time.
            ArrayList list = (ArrayList) this.client.layerCallbacks.get(this.experimentKey);
            if (list != null) {
                list.remove(this.callback);
            }

        }
    }
}
