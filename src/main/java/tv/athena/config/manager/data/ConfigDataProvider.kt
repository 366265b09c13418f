/*
 * Keeps the key-value configs for one bssCode in a single ConfigResponse that is updated in place,
 * loading first from a cache source and then from a cloud source. A numeric status drives the
 * flow: INIT starts a cache request, and cache success or failure both chain to a cloud pull.
 * Later refreshes, called directly or via a Sly RefreshConfigEvent, start a new cloud pull only
 * after the previous one finished, at most once per second. Each merge diffs old and new configs
 * and broadcasts the changed and removed keys.
 */
package tv.athena.config.manager.data

import android.os.SystemClock
import java.util.Arrays
import java.util.LinkedList
import tv.athena.annotation.Subscribe
import tv.athena.config.manager.event.ConfigChangedEvent
import tv.athena.config.manager.event.RefreshConfigEvent
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import tv.athena.util.TimeUtils2

class ConfigDataProvider(
    bssCode: String,
    private var listener: PullConfigStatusListener?
) {

    companion object {
        private const val TAG = "AppConfig"

        /**
         * refreshConfig relies on this numeric order: values above STATUS_REQ_CLOUD (5 and 6) mean
         * the last cloud request has finished.
         */
        const val STATUS_INIT = 0

        const val STATUS_REQ_CACHE = 1
        const val STATUS_CACHE_SUCCESS = 2
        const val STATUS_CACHE_FAILED = 3

        const val STATUS_REQ_CLOUD = 4
        const val STATUS_CLOUD_SUCCESS = 5
        const val STATUS_CLOUD_FAILED = 6
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class Status

    @Status
    private var status = STATUS_INIT

    var bssCode = bssCode
        private set

    private val configResponse = ConfigResponse()

    private var extendInfo = ""

    /**
     * In SystemClock.elapsedRealtime milliseconds; resetting it to 0 lets the next refresh pass
     * the one-second throttle.
     */
    private var lastRefreshConfigTime = 0L

    private val cacheSource: IDataSource = ConfigCacheSource()

    private val cloudSource: IDataSource = CloudDataSource()

    /**
     * refreshConfig runs while status is still INIT, so construction always starts the cache-first
     * load.
     */
    init {
        configResponse.bssCode = bssCode
        refreshConfig()
        Sly.subscribe(this)
    }

    private var params: MutableMap<String, String>? = null

    fun setExtendInfo(json: String) {
        extendInfo = json
    }

    @Subscribe
    fun onRefreshConfigEvent(refreshConfigEvent: RefreshConfigEvent) {
        KLog.i(TAG, "receive RefreshConfigEvent! ")
        refreshConfig()
    }

    fun refreshConfig() {
        // Example: a call 400 ms after the last accepted one gives 400 < 1000 and is dropped; one
        // at 1200 ms proceeds.
        if (SystemClock.elapsedRealtime() - lastRefreshConfigTime < TimeUtils2.MS.second.toMillis(1L)) {
            KLog.i(TAG, "refresh too frequently! ")
            return
        }

        lastRefreshConfigTime = SystemClock.elapsedRealtime()

        // Statuses 1 to 4 mean a cache or cloud request is in flight, so those calls are only
        // logged.
        when {
            status == STATUS_INIT -> {
                requestCacheConfig()
            }
            status > STATUS_REQ_CLOUD -> {
                requestCloudConfig("all")
            }
            else -> {
                KLog.i(TAG, "state invalid! is requesting, Status: $status")
            }
        }
    }

    fun getConfigs(): Map<String, String> {
        return configResponse.configs
    }

    private fun requestCacheConfig() {
        KLog.i(TAG, "request Cache config Start: $bssCode")
        status = STATUS_REQ_CACHE
        val currentConfigResp = ConfigRequest()
        currentConfigResp.bssCode = this.bssCode
        currentConfigResp.bssVersion = 0
        currentConfigResp.extendInfo = extendInfo
        currentConfigResp.params = params


        // On success the cached values are merged and announced before the cloud request starts.
        cacheSource.getConfigs(currentConfigResp, {
            mergeResponse(it)
            updateStatus(STATUS_CACHE_SUCCESS)
            KLog.d(TAG, "request cache config Success: $bssCode ")
            requestCloudConfig("all")
        }, {
            KLog.d(TAG, "request cache config Failed: $bssCode  ${it ?: ""}")
            requestCloudAfterCacheFailure()

        })
    }

    private fun requestCloudAfterCacheFailure() {
        updateStatus(STATUS_CACHE_FAILED)
        requestCloudConfig("all")
    }

    private fun requestCloudConfig(mode: String) {
        KLog.i(TAG, "request cloud config Start: $bssCode Mode: $mode")
        // Sends the version already held, taken from the cache or an earlier cloud merge.
        val remoteVersion = configResponse.bssVersion
        val request = ConfigRequest()
        request.extendInfo = extendInfo
        request.params = params
        request.bssCode = bssCode
        request.bssVersion = remoteVersion
        request.bssMode = mode
        // Set directly, without updateStatus, so the listener never hears of this state.
        status = STATUS_REQ_CLOUD

        cloudSource.getConfigs(request, {
            // Finished before the change is announced, so a refresh asked on hearing it is not
            // dropped as still requesting.
            updateStatus(STATUS_CLOUD_SUCCESS)
            mergeResponse(it)
            // The whole merged response is written back to the cache source.
            cacheSource.updateConfigs(configResponse)
            KLog.d(TAG, "request cloud config Success: $bssCode ")
        }, {
            KLog.d(TAG, "request cloud config Failed: ${it ?: ""}")
            onCloudRequestFailed()
        })
    }

    private fun onCloudRequestFailed() {
        // Clearing the throttle lets a refresh right after a failure retry at once.
        lastRefreshConfigTime = 0
        updateStatus(STATUS_CLOUD_FAILED)
    }

    private fun updateStatus(@Status status: Int) {
        this.status = status
        // Only statuses passed through updateStatus reach the listener; the REQ_CACHE and
        // REQ_CLOUD states are assigned directly.
        listener?.onConfigUpdate(this.status)
    }

    /**
     *数据合并最后采取一份新的一份就得
     * 其实就是copy + 合并
     */
    @Synchronized
    private fun mergeResponse(newResp: ConfigResponse) {
        // Snapshot of the values before they are overwritten, needed for the diff in
        // notifyChangedConfig.
        val oldConfigResp = ConfigResponse(configResponse)
        configResponse.apply {
            this.result = newResp.result
            // The new map replaces the old one; no entries are carried over.
            this.configs = newResp.configs
            this.deletes = newResp.deletes
            this.extendInfo = newResp.extendInfo
            bssCode = newResp.bssCode
            bssMode = newResp.bssMode
            bssVersion = newResp.bssVersion
        }

        notifyChangedConfig(oldConfigResp, configResponse)
    }

    @Synchronized
    private fun notifyChangedConfig(oldConfigResp: ConfigResponse, newConfigResp: ConfigResponse) {
        val newConfig = newConfigResp.configs
        val oldConfig = oldConfigResp.configs
        val changedKeys = LinkedList<String>()

        // Example: old {a=1, b=2}, new {b=3, c=4} gives changed [b, c] here; a is added below as
        // removed.
        newConfig.forEach {
            if (it.value != oldConfig[it.key]) {
                changedKeys.add(it.key)
            }
        }

        // removeAll mutates this key set; what remains are keys that existed before but are absent
        // now.
        val removeKeys = oldConfig.keys
        removeKeys.removeAll(newConfig.keys)
        removeKeys.forEach {
            KLog.i(TAG, " Config Removed! Key %s ", it)
        }

        changedKeys.addAll(removeKeys)

        if (changedKeys.isEmpty()) {
            KLog.i(TAG, " Config update! But no configs changed!")
        } else {
            KLog.i(TAG, "Config update! changedKeys  ${Arrays.toString(changedKeys.toArray())}")
            // Skipped when nothing changed, so an identical reload sends no event.
            Sly.sendMessage(ConfigChangedEvent(bssCode, changedKeys))
        }
    }

    /**
     * 配置服务监听者
     *
     */
    interface PullConfigStatusListener {

        /**
         * 配置更新回调
         *
         * @param status 状态类型
         */
        fun onConfigUpdate(@ConfigDataProvider.Status status: Int)
    }
}
