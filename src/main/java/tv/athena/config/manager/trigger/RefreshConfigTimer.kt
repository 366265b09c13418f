/*
 * Schedules a repeating broadcast alarm that triggers a config refresh, with its period taken from
 * the refresh_interval_time config value. init sets this up once per instance and defers the work
 * through a delayed CoroutinesTask. That task sets the alarm and then subscribes to changes of the
 * same key, so each change cancels the alarm and sets it again with the new period.
 */
package tv.athena.config.manager.trigger

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigChangeListener
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts
import tv.athena.util.TimeUtils2
import tv.athena.util.taskexecutor.CoroutinesTask

/**
 *
 * Refresh Config Set Alarm,based on "refresh_interval_time" key value
 */
class RefreshConfigTimer {

    /**
     * Stops repeated init calls on this instance from setting the alarm and registering the
     * listener again.
     */
    private var hadInit = false

    fun init() {
        if (!hadInit) {
            hadInit = true
            asyncInit()
        }
    }

    /**
     * Request code for the PendingIntent; keeping it fixed lets a later cancel match the alarm
     * that an earlier call set.
     */
    private val jobIdRefreshConfig = 11112222

    @SuppressLint("CheckResult")
    private fun asyncInit() {
        CoroutinesTask {
            setRefreshConfigAlarm()
            registerConfigChangedEvent()
        }.runDelay(1000)
    }

    private fun setRefreshConfigAlarm() {
        val context = AppContexts.getContext()
        // Without an application context, no alarm is set.
        context?.let {
            setRepeatingAlarm(it)
        }
    }

    private fun setRepeatingAlarm(context: Context) {
        KLog.i("AppConfig", "set repeating refresh config Alarm  ")
        val operation = Intent("action.com.example.config.refresh")
        val pi = PendingIntent
                .getBroadcast(context, jobIdRefreshConfig,
                        operation, PendingIntent.FLAG_UPDATE_CURRENT)
        val am = context.getSystemService(Context.ALARM_SERVICE)
                as AlarmManager
        // The config value is treated as seconds and turned into milliseconds, so a value of 3600
        // gives an interval of 3600000.
        val intervalMillis = AppConfig.getLong("refresh_interval_time",
                TimeUtils2.TimeUnitHolder.toSeconds(6L)) * 1000
        // Clears any alarm set earlier with a matching intent before setting the new one. RTC with
        // the current time as the start means the first broadcast is due at once and does not wake
        // the device.
        am.cancel(pi)
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), intervalMillis, pi)
    }

    private fun registerConfigChangedEvent() {
        KLog.i("AppConfig", "register Key %s Changed Event! ", "refresh_interval_time")
        AppConfig.registerKeyChanged("refresh_interval_time", object : ConfigChangeListener {
            override fun keyChanged(valuse: String) {
                KLog.i("AppConfig", "Key %s Changed! ", "refresh_interval_time")
                setRefreshConfigAlarm()
            }
        })
    }

}
