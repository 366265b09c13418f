package tv.athena.config.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.annotation.Subscribe
import tv.athena.config.manager.event.ConfigChangeListener
import tv.athena.config.manager.event.ConfigChangedEvent
import tv.athena.config.manager.event.RefreshConfigEvent
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts

/**
 * Remote config: init starts the ConfigManager (file cache first, then the config server), the
 * getters read the current values, and the listeners of a key hear each change of it.
 */
object AppConfig {
    private const val TAG = "AppConfig"

    /** Broadcast of RefreshConfigTimer's repeating alarm. */
    const val REFRESH_ACTION = "action.com.example.config.refresh"

    var bssCode: String = ""
        private set

    /** Config server; set by init, and a setting so a test can point it at this machine. */
    var serverUrl: String = ""

    private var manager: ConfigManager? = null

    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<ConfigChangeListener>>()

    @Synchronized
    fun init(bssCode: String, serverUrl: String) {
        if (manager != null) {
            KLog.w(TAG, "init again ignored: $bssCode")
            return
        }
        this.bssCode = bssCode
        this.serverUrl = serverUrl
        Sly.subscribe(this)
        AppContexts.getContext()?.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Sly.postMessage(RefreshConfigEvent())
            }
        }, IntentFilter(REFRESH_ACTION))
        manager = ConfigManager(bssCode)
    }

    fun setExtendInfo(json: String) {
        manager?.setExtendInfo(json)
    }

    fun get(key: String): String? = manager?.getConfigs()?.get(key)

    fun getString(key: String, defValue: String): String = get(key) ?: defValue

    /** "true"/"1" and "false"/"0"; anything else gives the default. */
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return when (get(key)?.trim()?.toLowerCase()) {
            "true", "1" -> true
            "false", "0" -> false
            else -> defValue
        }
    }

    fun getInt(key: String, defValue: Int): Int = get(key)?.trim()?.toIntOrNull() ?: defValue

    fun getLong(key: String, defValue: Long): Long = get(key)?.trim()?.toLongOrNull() ?: defValue

    /** A JSON value read as clazz; the default when it is missing or not valid JSON of it. */
    fun <T> get(key: String, clazz: Class<T>, defValue: T): T {
        val json = get(key) ?: return defValue
        return try {
            Gson().fromJson(json, clazz) ?: defValue
        } catch (e: Exception) {
            KLog.e(TAG, "bad json of $key", e)
            defValue
        }
    }

    fun registerKeyChanged(key: String, listener: ConfigChangeListener) {
        listeners.getOrPut(key) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    fun unregisterKeyChanged(key: String, listener: ConfigChangeListener) {
        listeners[key]?.remove(listener)
    }

    @Subscribe
    fun onConfigChanged(event: ConfigChangedEvent) {
        event.changedKeys.forEach { key ->
            val value = get(key) ?: ""
            listeners[key]?.forEach { it.keyChanged(value) }
        }
    }
}
