/*
 * Loads the comma-separated http_url_transfer_list config value into transferList when the object
 * is created, and logs the result. The nested listener reruns the same parsing whenever the key
 * changes.
 */
package com.template.list.network

import com.template.util.AppConfigSpeedUpHelper
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.klog.api.KLog
import java.util.concurrent.atomic.AtomicInteger

object HttpUrlTransferMgr {
    private var transferList: List<String> = emptyList()
    private val failedCount = AtomicInteger(0)

    init {
        updateTransferList()
        KLog.d("HttpUrlTransferMgr", "create ....")
    }

    private fun updateTransferList() {
        val configStr =
            AppConfigSpeedUpHelper.getString(
                "http_url_transfer_list",
                ""
            )
        // Blank pieces are dropped and the rest are trimmed. So " a.com, ,b.com" gives [a.com,
        // b.com], and an empty value gives an empty list.
        val arr = configStr.split(",")
        val newr = mutableListOf<String>()
        for (str in arr) {
            if (str.isNotBlank()) {
                newr.add(str.trim())
            }
        }
        transferList = newr
        KLog.i("HttpUrlTransferMgr", "TransferList:$transferList")
    }

    private class UrlTransferConfigListener : ConfigKeyChangedCallBack {
        override fun keyChanged(valuse: String) {
            updateTransferList()
        }
    }
}
