/*
 * Routes ARouter's log output to KLog. Each level override passes the tag and message through
 * unchanged, and monitor output always goes under one fixed tag.
 */
package com.template.common.launch.applicationio

import com.alibaba.android.arouter.utils.DefaultLogger
import tv.athena.klog.api.KLog

class ARouterLogger(tag: String) : DefaultLogger(tag) {

    override fun monitor(message: String) {
        KLog.i("ARouterMonitor", message)
    }

    override fun warning(tag: String, message: String) {
        KLog.w(tag, message)
    }

    override fun info(tag: String, message: String) {
        KLog.i(tag, message)
    }

    override fun error(tag: String, message: String) {
        KLog.e(tag, message)
    }

    override fun debug(tag: String, message: String) {
        KLog.d(tag, message)
    }

}
