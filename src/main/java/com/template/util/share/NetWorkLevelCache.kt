/*
 * Keeps per-network speed and slowness values in CommonPref, keyed by the current network's name
 * plus a suffix. When the object is first used, init reads whether the device is on Wi-Fi, derives
 * the name and subscribes to Sly, so each NetWorkEvent refreshes both. The getters and setters
 * then use whichever key the latest name gives. A value saved on one SSID or mobile network type
 * is only read back while that same name is current.
 */
package com.template.util.share

import android.content.Context
import android.net.wifi.WifiManager
import com.template.util.BasicConfig
import com.template.util.NetworkUtil
import com.template.util.NetworkUtils
import com.template.util.log.MLog
import com.template.util.pref.CommonPref
import tv.athena.annotation.Subscribe
import tv.athena.core.sly.Sly
import tv.athena.util.AppContexts

/**
 * @Describe 网络等级的缓存
 */
object NetWorkLevelCache {

    const val TAG = "NetWorkLevelCache"

    /**
     * Starts as true, but the init block below replaces it before any getter or setter can run.
     */
    private var isWifi: Boolean = true
    private var netWorkName: String = ""

    private var VIDEO_SUFFIX: String = "video"
    private var PICTURE_SUFFIX: String = "picture"

    private var IS_PICTURE_SLOW: String = "is_picture_slow"

    init {
        isWifi = NetworkUtils.isWifi(AppContexts.getContext())
        updateNetWorkName()
        // 注册网络变化事件的 Sly 回调
        Sly.subscribe(this)
    }

    private fun updateNetWorkName() {
        // On Wi-Fi the name is the SSID from WifiManager; otherwise it is a fixed prefix joined
        // with the mobile network type. Both kinds of name share one preference namespace.
        netWorkName = if (isWifi) {
            // 获取 SSID
            val wifiManager = BasicConfig.getInstance().appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            wifiInfo.ssid
        } else {
            // 获取移动网类型
            val strType = "biugo_mobile_net_" + NetworkUtil.getNetWorkType()
            strType
        }
    }

    /**
     * 网络变化事件
     */
    @Subscribe
    fun onNetworkEvent(event: NetWorkEvent) {
        // An unavailable network counts as non-Wi-Fi, so values are then keyed by the mobile name.
        isWifi = event.isAvailable() && event.isWifi()
        updateNetWorkName()
    }

    /**
     * 根据网络更新视频的网速
     */
    fun updateVideoSpeedCache(speed: Long) {
        MLog.info(TAG, "updateVideoSpeedCache :$speed")
        CommonPref.instance().putLong(netWorkName + VIDEO_SUFFIX, speed)
    }

    /**
     * 根据网络获得视频的网速
     */
    fun getVideoSpeedCache(): Long {
        val videoSpeed = CommonPref.instance().getLong(netWorkName + VIDEO_SUFFIX)
        MLog.info(TAG, "getVideoSpeedCache :$videoSpeed")
        return videoSpeed
    }

    /**
     * 根据网络更新图片是否慢的状态
     */
    fun updateIsPictureSlow(isSlow: Boolean) {
        MLog.info(TAG, "isPictureSlow :$isSlow")
        CommonPref.instance().putBoolean(netWorkName + IS_PICTURE_SLOW, isSlow)
    }

    /**
     * 根据网络获得图片是否慢的状态
     */
    fun getIsPictureSlow(): Boolean {
        val isSlow = CommonPref.instance().getBoolean(netWorkName + IS_PICTURE_SLOW, false)
        MLog.info(TAG, "getIsPictureSlow :$isSlow")
        return isSlow
    }
}
