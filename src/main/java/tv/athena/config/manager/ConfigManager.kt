/*
 * Wraps a ConfigDataProvider for one bssCode: it passes extend info and config reads through and
 * listens to the provider's pull status. A success resets the failure count, and a failure
 * schedules a delayed refreshConfig.
 */
package tv.athena.config.manager

import tv.athena.config.manager.data.ConfigDataProvider
import tv.athena.config.manager.trigger.RefreshConfigTimer
import tv.athena.klog.api.KLog
import tv.athena.util.taskexecutor.CoroutinesTask

class ConfigManager(bssCode: String) : ConfigDataProvider.PullConfigStatusListener {

    private var failCount = 0

    private var bssCode: String = bssCode

    private var provider = ConfigDataProvider(bssCode, this)

    private val MAX_RETRY_TIMES = 5

    init {
        RefreshConfigTimer().init()
    }

    fun setExtendInfo(json: String) {
        provider.setExtendInfo(json)
    }

    fun getConfigs(): Map<String, String> {
        return provider.getConfigs()
    }

    override fun onConfigUpdate(status: Int) {
        // Any status other than 5 or 6 is ignored.
        when (status) {
            // pull succeeded
            5 -> {
                failCount = 0
                KLog.i("AppConfig", "Config update Success ")
            }
            // pull failed: retry with exponential back-off
            6 -> {
                failCount++
                KLog.i("AppConfig", "Config update Fail Count: %d ", failCount)
                // Retries happen only at failCount 1 to 4, so a failure streak gets at most four
                // retries until a success resets it.
                if (failCount < MAX_RETRY_TIMES) {
                    // The delay is 1000 * (2 shl failCount): 4000 ms after the first failure,
                    // 32000 ms after the fourth.
                    CoroutinesTask {
                        provider.refreshConfig()
                    }.runDelay(delay = 1000 * (2 shl failCount).toLong())
                }
            }
        }
    }

}
