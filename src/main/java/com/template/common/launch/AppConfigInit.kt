/*
 * Starts the remote config fetch and reports when the first config change arrives. initAppConfig
 * subscribes this object to Sly, initialises AppConfig with an environment-specific server and
 * sends a JSON block of device, network and time data. The first ConfigChangedEvent logs the time
 * since startTime, unsubscribes and posts true to initFinishLiveData. Subscribing before
 * AppConfig.init keeps a fast first event from being missed.
 */
package com.template.common.launch

import android.arch.lifecycle.MutableLiveData
import android.os.SystemClock
import android.text.format.Time
import com.template.util.BasicConfig
import com.template.util.CommonUtils
import com.template.util.ConfigExtendInfo
import com.template.util.DeviceUtils
import com.template.util.NetworkUtils
import com.template.util.RomUtils
import com.template.util.env.EnvUriSetting
import com.template.util.hiido.HiidoManager
import com.template.util.uriprovider.Env
import com.yy.hiidostatis.defs.obj.Property
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.TimeZone
import tv.athena.annotation.Subscribe
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigChangedEvent
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts
import tv.athena.util.StringUtils
import tv.athena.util.toJSONString

/**
 * @description : 初始化 AppConfig 及 extendInfo
 */
object AppConfigInit {
    /**
     * Set to true only once, when the first config change is handled.
     */
    val initFinishLiveData : MutableLiveData<Boolean> = MutableLiveData()

    private var startTime = SystemClock.uptimeMillis()
    private var extendJson = ""

    fun initAppConfig() {
        Sly.subscribe(this)
        KLog.w("AppConfigTask", "initAppConfig")
        // Reset here so the reported cost covers only this init run.
        startTime = SystemClock.uptimeMillis()
        //初始化下config appId
        val serverUrl =
            if (EnvUriSetting.getUriSetting() == Env.Product) {
                "http://iapipubless.example" //正式
            } else {
                "http://iapipublesstest.example" //测试
            }
        AppConfig.init("YOUR_APP_ID", serverUrl)
        KLog.w("AppConfigTask", "setExtendJson")
        val serverCountry = CommonUtils.getServerCountry()
        // On Wi-Fi the value is the country plus "_wifi". Off Wi-Fi the device MCC/MNC is used,
        // with the same country fallback when it is empty. For example, an empty server country
        // and system country "BR" on Wi-Fi give "BR_wifi".
        val mccMnc = if (NetworkUtils.isWifiActive(AppContexts.getContext())) {
            val country = if (StringUtils.isNullOrEmpty(serverCountry)) {
                DeviceUtils.getSystemCountry()
            } else {
                serverCountry
            }
            "${country}_wifi"
        } else {
            val deviceMccMnc = DeviceUtils.getMccMnc()
            if (StringUtils.isNullOrEmpty(deviceMccMnc)) {
                val country = if (StringUtils.isNullOrEmpty(serverCountry)) {
                    DeviceUtils.getSystemCountry()
                } else {
                    serverCountry
                }
                "${country}_wifi"
            } else {
                deviceMccMnc
            }
        }
        //time
        val sdf = SimpleDateFormat("HH:mm:ss")
//格林时间转化为上海时区时间
        sdf.timeZone = TimeZone.getTimeZone("GMT+08")
        val time = sdf.format(Date())
        // Indexes fit the "HH:mm:ss" pattern: "09:41:07" gives hour "09" and minute "41", both in
        // GMT+08.
        val hour = time.substring(0, 2)
        val minute = time.substring(3, 5)
        val timestampUtils = Time()
        timestampUtils.setToNow()
        // Unlike hour and minute above, these come from the device's own time zone.
        val nowHour = timestampUtils.hour //小时
        val nowMinute = timestampUtils.minute //分钟
        // A random value from 0 to 9.
        val minHashCode = Random().nextInt(10)
        // last hex digit of the hiido id
        val deviceRandom = HiidoManager.getHiidoId().last().toString().toInt(16)
        KLog.i(tag = "AppConfigTask", content = "initAppConfig mccMnc " + mccMnc + ", country = " + serverCountry + " channel = FUNNYVIDEO",
            "deviceRandom = $deviceRandom")
        val extendInfo = ConfigExtendInfo(
            DeviceUtils.getSystemCountryLanguage(),
            mccMnc,
            serverCountry,
            HiidoManager.getHiidoId(),
            hour,
            minute,
            nowHour,
            nowMinute,
            "FUNNYVIDEO",
            minHashCode,
            deviceRandom,
            if (BasicConfig.getInstance().isDebuggable) 1 else 0,
            romString()
        )
        // The field extendJson is updated only when serialisation gives a non-null string. Any
        // error is logged together with extendInfo and not rethrown.
        try {
            //serialize extendInfo and pass it to AppConfig
            val extendJson = extendInfo.toJSONString()
            if (extendJson != null) {
                KLog.i("AppConfigTask", "ConfigExtendInfo $extendJson")
                AppConfig.setExtendInfo(extendJson)
                this.extendJson = extendJson
            }
        } catch (tr:Throwable) {
            KLog.e(
                "AppConfigTask",
                "initAppConfig error:" + extendInfo,
                tr
            )
        }
    }

    /**
     * The first matching check wins. An empty string means no listed ROM matched.
     */
    private fun romString(): String = when {
        RomUtils.isMiuiRom() -> "MIUI"
        RomUtils.isHuaweiRom() -> "HUAWEI"
        RomUtils.isMeizuRom() -> "MEIZU"
        RomUtils.checkIs360Rom() -> "360"
        RomUtils.isOppoRom() -> "OPPO"
        RomUtils.isVivoRom() -> "VIVO"
        RomUtils.isLetvRom() -> "LETV"
        RomUtils.isZTERom() -> "ZTE"
        RomUtils.isLenovoRom() -> "LENOVO"
        RomUtils.isCoolPadRom() -> "COOLPAD"
        else -> ""
    }

    /***
     * 监听配置更新
     * */
    @Subscribe
    // deal sly message
    fun onRefreshConfigEvent(event: ConfigChangedEvent) {
        KLog.w("AppConfigTask", "onRefreshConfigEvent")
        // isOptimize is always false on this path, so key2 is "0".
        reportTimeCost(SystemClock.uptimeMillis() - startTime, false)
        // Unsubscribing here means only the first ConfigChangedEvent is timed and reported.
        Sly.unSubscribe(this)
        // LiveData.setValue must run on the main thread.
        initFinishLiveData.value = true
    }


    private fun reportTimeCost(costTime: Long, isOptimize: Boolean) {

        val property = Property()



        property.putString("key1", costTime.toString())



        property.putString("key2", if (isOptimize) "1" else "0")

        KLog.w("AppConfigTask", "AppConfigInit cost = " + costTime)
    }


}
