/*
 * Reports ad lifecycle events to HiidoSDK as counted events under event id "40000", using a
 * different label for a completed load, a shown ad and a click. A request is only logged. Each
 * reporter returns early on a null id, logs through KLog, and builds a string map of the id,
 * platform and unit id under fixed keys. It then passes that map to report, which converts a
 * non-empty map into a Property. A null platform or unitId is sent as the text "null" because
 * toString is called on the nullable value.
 */
package mt.ads.base

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

import tv.athena.klog.api.KLog

class ADReporter {

    companion object {
        private const val TAG = "ADReporter"

        /**
         * AD 发起请求时只打印日志
         *
         */
        fun reportRequestAD(id: Int?, platform: Int?, unitId: String?) {
            // A null id makes the call do nothing; platform and unitId are not used here.
            if (id == null) return

            KLog.d(TAG, "reportRequestAD $id")
        }

        /**
         * AD 加载完成的Hiido统计
         *
         */
        fun reportRequestCompleted(id: Int?, errorCode: String? = null, errorMsg: String? = null, platform: Int?, unitId: String?) {
            val adTypeNum = id ?: return

            KLog.d(TAG, "reportRequestCompleted $id")

            val map = hashMapOf(
                    Pair("key1", adTypeNum.toString()),
                    Pair("key5", platform.toString()),
                    Pair("key6", unitId.toString())
            )
            // Success is decided by errorCode alone. For example, errorCode "3" with errorMsg null
            // gives key2 "0", key3 "3" and no key4. An errorMsg is still added when errorCode is
            // null.
            if (errorCode == null) {
                map["key2"] = "1"
            } else {
                map["key2"] = "0"
                map["key3"] = errorCode
            }

            if (errorMsg != null) {
                map["key4"] = errorMsg
            }

            report("40000", "0002", map)
        }

        /**
         * AD 展示出来的Hiido统计
         *
         */
        fun reportADShown(id: Int?, platform: Int?, unitId: String?) {
            val adTypeNum = id ?: return

            KLog.d(TAG, "reportADShown $id")

            val map = hashMapOf(
                    Pair("key1", adTypeNum.toString()),
                    Pair("key5", platform.toString()),
                    Pair("key6", unitId.toString())
            )

            report("40000", "0003", map)
        }

        /**
         * AD 被用户点击时的Hiido统计
         *
         */
        fun reportADClicked(id: Int?, platform: Int?, unitId: String?) {
            val adTypeNum = id ?: return

            KLog.d(TAG, "reportADClicked $id")

            val map = hashMapOf(
                    Pair("key1", adTypeNum.toString()),
                    Pair("key5", platform.toString()),
                    Pair("key6", unitId.toString())
            )

            report("40000", "0006", map)
        }


        /**
         * A null map and an empty map both use the overload without properties, so an empty
         * Property is never built.
         */
        fun report(eid: String, label: String, params: Map<String, String>? = null) {
            params?.run {
                if (params.isNotEmpty()) {
                    HiidoSDK.instance().reportTimesEvent(0, eid, label, params.toProperty())
                } else {
                    HiidoSDK.instance().reportTimesEvent(0, eid, label)
                }
            }?: HiidoSDK.instance().reportTimesEvent(0, eid, label)
        }
    }

}

/**
 * Copies each entry into the Property with putString, in the map's iteration order.
 */
private fun Map<String, String>.toProperty(): Property {
    val property = Property()
    for ((key, value) in this) {
        property.putString(key, value)
    }
    return property
}
