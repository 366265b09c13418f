/*
 * Reports one app-launch event to HiidoSDK. A launch intent that carries a "pushId" extra counts
 * as type "2" and also sends that id; any other launch counts as type "1".
 */
package com.template.common

import android.content.Intent

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

import tv.athena.klog.api.KLog

/**
 * @Description:      应用启动的上报统计
 */
object MainHiidoReport {
    fun reportAppLaunch(intent: Intent) {
        var pushId: Long = 0
        var launch_type = "1"
        if (intent.hasExtra("pushId")) {
            launch_type = "2"
            // If the extra is present but is not a long, getLongExtra returns the default 0, which
            // is then sent as "0".
            pushId = intent.getLongExtra("pushId", 0)
        }
        val property = Property()
        property.putString("key1", launch_type)
        if ("2" == launch_type) {
            property.putString("key2", pushId.toString())
        }
        KLog.d("hiido", "boot type $launch_type")
        property.putString("key3", "FUNNYVIDEO")
        HiidoSDK.instance().reportTimesEvent(0L, "16001", "0001", property)
    }
}
