/*
 * Sets up the app at startup. After the base onCreate, one Runnable handed to runOnMainProcess
 * sets up ads, billing, the ad placement list, the main tab and the list manager, in that order.
 * The ad placement list is a JSON string, picked by whether the build is debuggable, and passed to
 * the same ad service that was initialized first. The main screen gets one tab, built with
 * TabRegister and given to MainActivity.
 */
package com.pj.funny.video

import com.template.common.ApplicationInternal
import com.template.common.MainActivity
import com.template.common.TabRegister
import com.template.list.ListManager
import com.template.list.home.HomeMaterialNewFragment
import com.template.util.BasicConfig
import mt.service.ad.IADService
import mt.service.billing.IBillingConfigService
import mt.service.billing.IBillingProxyService
import mt.service.billing.bean.biugoliteBillingConfig
import tv.athena.core.axis.Axis

class Application : ApplicationInternal() {

    override fun onCreate() {
        // The base class setup finishes before any service below is fetched.
        super.onCreate()

        // Everything below goes into one Runnable, so the steps run in this order: ad init,
        // billing config, billing proxy init, ad configs, tab registration, then ListManager.
        runOnMainProcess(Runnable {
            // getService can return null; the safe call then skips that step without throwing, and
            // the later steps still run.
            Axis.getService(IADService::class.java)?.initializeAds(this@Application)
            // The billing config is set on the config service before the proxy service's init runs
            // on the next line.
            Axis.getService(IBillingConfigService::class.java)?.setBillingConfig(biugoliteBillingConfig)
            Axis.getService(IBillingProxyService::class.java)?.init(this@Application)
            // 设置广告配置
            addAppADConfigs(null)
            // 注册Tab
            registerMainFragment()
            // ListManager starts last, after the tab register has been handed to MainActivity.
            ListManager.instance.init(this@Application)
        })
    }

    /**
     * Builds a register that holds one tab: HomeMaterialNewFragment, labelled with
     * R.string.material and shown with the main_tab_pic_icon_nor drawable.
     */
    private fun registerMainFragment() {
        // 注册主框架的Tab信息
        val tabRegisterBuilder =
            TabRegister.TabRegisterBuilder()
                .registerTab(
                    TabRegister.TabRegisterTab(
                        HomeMaterialNewFragment::class.java,
                        R.string.material,
                        R.drawable.main_tab_pic_icon_nor,
                        false
                    )
                )
        // The finished register is passed to MainActivity here. To add a tab, add another
        // registerTab call to the builder above.
        MainActivity.setTabRegister(tabRegisterBuilder.build())
    }

    /**
     * 添加广告配置项
     */
    private fun addAppADConfigs(forcedPlatform: Int?) {
        // Debug builds get an 11-entry list (ids 1 to 11) with two or three adItems per entry,
        // some of which carry a style field. Other builds get a 9-entry list (ids 1 to 9) with one
        // adItem per entry, and several entries use a different adType there. Every entry has id,
        // note, show and adItems, and entry 2 also has noizzAdWeight 0 in both lists.
        val adConfigList = if (BasicConfig.getInstance().isDebuggable) {
            "[{\"id\":1,\"note\":\"开屏\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ca-app-pub-3940256099942544/1033173712\",\"adType\":1},{\"adUnitId\":\"ca-app-pub-3940256099942544/1033173712\",\"adType\":1}]},{\"id\":2,\"note\":\"首页banner\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ca-app-pub-3940256099942544/2247696110\",\"adType\":2,\"style\":0},{\"adUnitId\":\"ca-app-pub-3940256099942544/6300978111\",\"adType\":2,\"style\":0}],\"noizzAdWeight\":0},{\"id\":3,\"note\":\"编辑页banner\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ca-app-pub-3940256099942544/2247696110\",\"adType\":2,\"style\":0},{\"adUnitId\":\"ca-app-pub-3940256099942544/2247696110\",\"adType\":2,\"style\":0}]},{\"id\":4,\"note\":\"去水印激励\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ca-app-pub-3940256099942544/5224354915\",\"adType\":3},{\"adUnitId\":\"ca-app-pub-3940256099942544/5224354916\",\"adType\":3},{\"adUnitId\":\"ca-app-pub-3940256099942544/5224354917\",\"adType\":3}]},{\"id\":5,\"note\":\"分享返回\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ca-app-pub-3940256099942544/1033173712\",\"adType\":1},{\"adUnitId\":\"ca-app-pub-3940256099942544/1033173712\",\"adType\":1}]},{\"id\":6,\"show\":true,\"note\":\"分类banner\",\"adItems\":[{\"adUnitId\":\"ca-app-pub-3940256099942544/2247696110\",\"adType\":2,\"style\":0},{\"adUnitId\":\"ca-app-pub-3940256099942544/6300978111\",\"adType\":2,\"style\":0}]},{\"id\":7,\"show\":true,\"note\":\"乐库banner\",\"adItems\":[{\"adUnitId\":\"ca-app-pub-3940256099942544/2247696110\",\"adType\":2,\"style\":0},{\"adUnitId\":\"ca-app-pub-3940256099942544/6300978111\",\"adType\":2,\"style\":0}]},{\"id\":8,\"note\":\"免费试用一次激励\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ca-app-pub-3940256099942544/5224354917\",\"adType\":3},{\"adUnitId\":\"ca-app-pub-3940256099942544/5224354916\",\"adType\":3},{\"adUnitId\":\"ca-app-pub-3940256099942544/5224354917\",\"adType\":3}]},{\"id\":9,\"note\":\"服务端合成底部\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ca-app-pub-3940256099942544/2247696110\",\"adType\":2,\"style\":0},{\"adUnitId\":\"ca-app-pub-3940256099942544/6300978111\",\"adType\":2,\"style\":0}]},{\"id\":10,\"note\":\"下载进度广告\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ca-app-pub-3940256099942544/2247696110\",\"adType\":2,\"style\":3},{\"adUnitId\":\"ca-app-pub-3940256099942544/2247696110\",\"adType\":2,\"style\":3}]},{\"id\":11,\"note\":\"制作进度广告\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ca-app-pub-3940256099942544/2247696110\",\"adType\":2,\"style\":3},{\"adUnitId\":\"ca-app-pub-3940256099942544/2247696110\",\"adType\":2,\"style\":3}]}]"
        } else {
            "[{\"id\":1,\"note\":\"开屏\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ADMOB_AD_UNIT_ID_1\",\"adType\":1}]},{\"id\":2,\"note\":\"首页banner\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ADMOB_AD_UNIT_ID_2\",\"adType\":0}],\"noizzAdWeight\":0},{\"id\":3,\"note\":\"编辑页banner\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ADMOB_AD_UNIT_ID_3\",\"adType\":0}]},{\"id\":4,\"note\":\"去水印激励\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ADMOB_AD_UNIT_ID_4\",\"adType\":3}]},{\"id\":5,\"note\":\"分享返回\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ADMOB_AD_UNIT_ID_5\",\"adType\":1}]},{\"id\":6,\"show\":true,\"note\":\"分类banner\",\"adItems\":[{\"adUnitId\":\"ADMOB_AD_UNIT_ID_6\",\"adType\":0}]},{\"id\":7,\"show\":true,\"note\":\"乐库banner\",\"adItems\":[{\"adUnitId\":\"ADMOB_AD_UNIT_ID_7\",\"adType\":0}]},{\"id\":8,\"note\":\"免费试用一次激励\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ADMOB_AD_UNIT_ID_8\",\"adType\":3}]},{\"id\":9,\"note\":\"服务端合成底部\",\"show\":true,\"adItems\":[{\"adUnitId\":\"ADMOB_AD_UNIT_ID_9\",\"adType\":0}]}]"
        }
        // The chosen JSON goes to the ad service as one string. If the service is missing, the
        // safe call skips it and no ad config is added.
        Axis.getService(IADService::class.java)?.addADConfig(adConfigList)
    }
}
