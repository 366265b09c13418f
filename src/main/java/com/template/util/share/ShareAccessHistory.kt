/*
 * Remembers which share platforms were used most recently and orders share targets by that
 * history. The order is stored in CompatPref under the TAG key as comma-joined PlatformDef
 * ordinals. It is loaded into historyOrderList on the first public call, guarded by sInited.
 * updateHistory moves a platform to the front and saves. getHistoryList and getOrderList first
 * push platforms whose app is not installed to the end.
 */
package com.template.util.share

import android.content.pm.PackageManager
import com.template.util.BasicConfig
import com.template.util.pref.CompatPref
import tv.athena.klog.api.KLog

/**
 *  分享到哪个平台的历史
 *
 */
object ShareAccessHistory {

    private const val TAG = "ShareAccessHistory"

    val PKG_NAME_FACEBOOK = "com.facebook.katana"
    val PKG_NAME_INSTAGRAM = "com.instagram.android"
    val PKG_NAME_WHATSAPP = "com.whatsapp"
    val PKG_NAME_MESSENGER = "com.facebook.orca"

    /**
     * Set by getHistory. Once true, the in-memory list is used and storage is not read again, even
     * after clear.
     */
    private var sInited = false

    // 历史的顺序列表
    private var historyOrderList = mutableListOf<PlatformDef>()

    // 默认的顺序列表
    private val defaultOrderList = mutableListOf<PlatformDef>().apply {
        add(PlatformDef.WhatsApp)
        add(PlatformDef.Facebook)
        add(PlatformDef.Instagram)
        add(PlatformDef.Messanger)
    }

    /**
     * Links each platform to the package that reOrderList checks for installation.
     */
    private val mapPackageList = mutableMapOf<PlatformDef, String>().apply {
        put(PlatformDef.WhatsApp, PKG_NAME_WHATSAPP)
        put(PlatformDef.Facebook, PKG_NAME_FACEBOOK)
        put(PlatformDef.Instagram, PKG_NAME_INSTAGRAM)
        put(PlatformDef.Messanger, PKG_NAME_MESSENGER)
    }

    fun updateHistory(platform: PlatformDef) {
        KLog.i(TAG,"updateHistory share order $platform")
        if (!sInited) {
            historyOrderList = getHistory().toMutableList()
        }
        // Moving the platform instead of adding it again keeps each platform once, e.g. [WhatsApp,
        // Facebook] after sharing to Facebook becomes [Facebook, WhatsApp].
        if (historyOrderList.contains(platform)) {
            historyOrderList.remove(platform)
        }
        historyOrderList.add(0, platform)

        saveHistory()
    }

    private fun saveHistory() {
        with(CompatPref.instance()) {
            put(TAG, historyOrderList.map { it.ordinal }.joinToString(","))
        }
    }

    private fun getHistory(): List<PlatformDef> {
        sInited = true
        val read = CompatPref.instance().get(TAG)

        val split = read?.split(",") ?: listOf()
        // Splitting a non-null string never gives an empty list, so the defaults apply only when
        // nothing is stored.
        if (split.isEmpty()) {
            return defaultOrderList
        }
        return split
            .map {
                try {
                    it.toInt()
                } catch (e: NumberFormatException) {
                    -1
                }
            }
            .map {
                // Entries that failed to parse, or ordinals matching none of the four platforms,
                // become None and are dropped.
                when (it) {
                    PlatformDef.Facebook.ordinal -> PlatformDef.Facebook
                    PlatformDef.WhatsApp.ordinal -> PlatformDef.WhatsApp
                    PlatformDef.Instagram.ordinal -> PlatformDef.Instagram
                    PlatformDef.Messanger.ordinal -> PlatformDef.Messanger
                    else -> PlatformDef.None
                }
            }.filter { it != PlatformDef.None }
    }

    fun getHistoryList(): List<PlatformDef> {
        if (!sInited) {
            historyOrderList = getHistory().toMutableList()
        }
        val subList = reOrderList(historyOrderList)
        return subList.toList()
    }

    fun getOrderList(originList: List<PlatformDef>): List<PlatformDef> {
        if (!sInited) {
            historyOrderList = getHistory().toMutableList()
        }
        val subList = reOrderList(historyOrderList)

        // Keeps the history order for platforms the caller offered, then appends the rest in the
        // caller's order. E.g. history [Instagram, WhatsApp] and origin [WhatsApp, Facebook,
        // Instagram] give [Instagram, WhatsApp, Facebook].
        val history = subList.filter { originList.contains(it) }
        val others = originList.filter { !history.contains(it) }

        return history + others
    }

    fun clear() {
        CompatPref.instance().remove(TAG)
        // sInited stays true, so later calls start from this empty list rather than the defaults.
        historyOrderList.clear()
    }

    /**
     * 重新排序：未安装的应用排到最后
     */
    private fun reOrderList(list: MutableList<PlatformDef>): MutableList<PlatformDef> {
        if (list.isEmpty()) {
            return list
        }
        val removeList = mutableListOf<PlatformDef>()
        list.forEach {
            val pkgName = mapPackageList[it] ?: ""
            if (!appInstalled(pkgName, 0)) {
                removeList.add(it)
            }
        }
        if (removeList.isNotEmpty()) {
            // Works in place on historyOrderList, so the new order stays in memory and is saved on
            // the next updateHistory. E.g. [Facebook, WhatsApp] with Facebook not installed
            // becomes [WhatsApp, Facebook].
            list.removeAll(removeList)
            list.addAll(removeList)
        }
        return list
    }

    fun appInstalled(pkgName: String, flag: Int): Boolean {
        return try {
            BasicConfig.getInstance().appContext.packageManager.getPackageInfo(pkgName, flag) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
