/*
 * Starts AppsFlyer attribution tracking and links it to Hiido identifiers. init records an
 * install-store marker, sets the customer user id from HiidoManager, registers conversion and
 * in-app validation listeners, saves the AppsFlyer UID and starts tracking. When HiidoSDK later
 * delivers an hdid, that id replaces the customer user id and tracking is started again on the UI
 * thread. Conversion data that arrives through the listener is turned into JSON and passed to
 * HiidoSDK.reportAppsflyer.
 */
package com.template.common.appsflyer

import android.app.Application
import android.content.Context

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener
import com.appsflyer.AppsFlyerLib
import com.template.util.BasicConfig
import com.template.util.hiido.HiidoManager
import com.template.util.pref.CommonPref
import com.template.util.thread.TaskExecutor
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

import org.json.JSONObject

import tv.athena.klog.api.KLog

/**
 * @Description:      appsflyer上报实现子
 */
object AppsFlyerImpl {

    private const val TAG = "AppsFlyerImpl"
    private const val prefsName = "appsflyer-data"
    private const val appsFlyerKey = "YOUR_APPSFLYER_DEV_KEY"
    private const val appsFlyerUidKey = "appsflyer-uid"
    fun init(context: Application) {
        //记录安装来源商店
        if (!context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).contains("INSTALL_STORE")) {
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString("INSTALL_STORE",
                    "FUNNYVIDEO").apply()
        }
        // Uses whatever id HiidoManager holds at this point; the hdid callback below sets the id
        // again.
        setCustomerUserId(HiidoManager.getHiidoId())
        // Add the following lines to track the data of the install event
        val appsFlyer = AppsFlyerLib.getInstance()
        // Only a successful conversion forwards data to the backend; every other callback only
        // logs.
        val conversionListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(map: MutableMap<String, Any>?) {
                KLog.i(TAG, "onInstallConversionDataLoaded:%s", map?.toString())
                reportConversionData(map)
            }

            override fun onConversionDataFail(s: String?) {
                KLog.i(TAG, "onInstallConversionFailure:%s", s)
            }

            override fun onAppOpenAttribution(attributionData: Map<String, String>) {
                KLog.i(TAG, "onAppOpenAttribution:%s", attributionData.toString())
            }

            override fun onAttributionFailure(s: String) {
                KLog.i(TAG, "onAttributionFailure: %s", s)
            }
        }
        // 初始化标准参数
        appsFlyer.init(appsFlyerKey, conversionListener, BasicConfig.getInstance().appContext)

        //获取唯一标识hdid
        val sdk = HiidoSDK.instance()
        sdk.getHdid(context, object : HiidoSDK.HdidReceiver {
            override fun onHdidReceived(hdid: String) {
                // The id update and the second tracking start run on the UI thread through
                // TaskExecutor, whichever thread delivers the hdid.
                TaskExecutor.runInUIThread {
                    setCustomerUserId(hdid)
                    appsFlyer.startTracking(context, appsFlyerKey)
                    KLog.i(TAG, "init execute startTracking hdid=" + HiidoManager.getHiidoId())
                }
            }
        })

        appsFlyer.setDebugLog(BasicConfig.getInstance().isDebuggable)
        appsFlyer.setCollectAndroidID(true)
        appsFlyer.setCollectIMEI(false)

        appsFlyer.registerValidatorListener(BasicConfig.getInstance().appContext, object : AppsFlyerInAppPurchaseValidatorListener {
            override fun onValidateInApp() {
                KLog.i(TAG, "onValidateInApp: ")
            }

            override fun onValidateInAppFailure(s: String) {
                KLog.i(TAG, "onValidateInAppFailure:%s", s)
            }
        })

        val appsflyerId = Property()
        val appsFlyerUID  = AppsFlyerLib.getInstance().getAppsFlyerUID(context)
        // Stores the UID in CommonPref under "appsflyer-uid", where it can be read back by that
        // key.
        CommonPref.instance().putString(appsFlyerUidKey, appsFlyerUID)
        appsFlyer.startTracking(context, appsFlyerKey) // appsFlyerKey是af_dev_key



        KLog.i(TAG, "init startTracking hdid=" + HiidoManager.getHiidoId())
    }

    //唯一标识
    private fun setCustomerUserId(hdid: String) {
        KLog.i(TAG, "setCustomerUserId hdid:$hdid")
        AppsFlyerLib.getInstance().setCustomerUserId(hdid)
    }

    private fun reportConversionData(map: Map<String, Any>?) {
        var data = ""
        // A null or empty map leaves data as "", so a report is still sent, only with empty
        // content.
        if (!map.isNullOrEmpty()) {
            KLog.i(TAG, "conversionData not empty!")
            // Each entry becomes a JSON field; for example a map with a=1 gives {"a":1}.
            data = JSONObject(map).toString()
        }
        KLog.i(TAG, "data:%s", data)
        // 向我们的后台上报
        HiidoSDK.instance().reportAppsflyer(data)
    }
}
