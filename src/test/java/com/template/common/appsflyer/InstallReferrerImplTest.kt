package com.template.common.appsflyer

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import com.template.common.MainActivity
import com.template.common.R
import com.template.common.deeplink.DeeplinkState
import com.template.util.pref.SharedPrefUtils
import com.template.webview.JsSupportWebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The Play Store's install referrer becomes a deferred deep link that the first main screen opens, once. */
@RunWith(RobolectricTestRunner::class)
class InstallReferrerImplTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    @After
    fun freshInstall() {
        SharedPrefUtils.remove(app.getString(R.string.pref_key_insatll_referrer_cache))
        SharedPrefUtils.put(R.string.pref_key_first_enter_app, true)
        InstallReferrerImpl.cacheConfig = null
        // no main screen yet (an earlier test may leave one): the link waits in the saved config
        DeeplinkState.getInstance().apply { setIsMainActivityCreated(false); setDeferredUri(null); setPendingFlag(false); setHandledFlag(false) }
    }

    /** The Play Store with its referrer service (a device stand-in). */
    private fun playStoreAnswers(referrer: String) {
        val store = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val action = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = store.packageName; versionCode = 80837300 })
        shadowOf(app.packageManager).addServiceIfNotPresent(store)
        shadowOf(app.packageManager).addIntentFilterForService(store, IntentFilter(action))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(action).setComponent(store), store,
                object : IGetInstallReferrerService.Stub() {
                    override fun getInstallReferrer(request: Bundle) = Bundle().apply { putString("install_referrer", referrer) }
                })
        // the advertising-id service stays absent, as without Play services
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
    }

    @Test
    fun referrerLinkOpensOnceOnTheFirstMainScreen() {
        playStoreAnswers("action%3Dweb%26url%3Dhttps%3A%2F%2Fhelp.example%2Fp")
        // as AppsFlyerServiceImpl.init does at the app start (its AppsFlyer SDK half stays out)
        InstallReferrerImpl.init(app)
        ShadowLooper.idleMainLooper()

        // launched, then launched again (a new main screen, and the saved config read anew)
        Robolectric.buildActivity(MainActivity::class.java).setup().destroy()
        InstallReferrerImpl.cacheConfig = null
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        val web = started.single { it.component?.className == JsSupportWebActivity::class.java.name }
        assertEquals("https://help.example/p", web.getStringExtra("url"))
    }
}
