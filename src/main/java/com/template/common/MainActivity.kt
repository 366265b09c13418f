/*
 * Hosts the tab screens registered through setTabRegister and routes launch intents and deferred
 * deep links. onCreate ties MainViewModel to the static tabRegister, shows the selected tab
 * through showTab, marks DeeplinkState as created and subscribes to Sly, which delivers
 * DeferDeepLinkEvent to onDeferDeepLinkEvent. Tab fragments stay in the fragment manager under
 * tags main_tab_<index> and are hidden or shown, not replaced; onBackPressed asks the current one
 * first. On a fresh start at most one of the notification guide, the subscription screen and the
 * rate dialog appears, tried in that order.
 */
package com.template.common

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.template.common.deeplink.DeeplinkIntentParser
import com.template.common.deeplink.DeeplinkState
import com.template.common.deeplink.DeferDeepLinkEvent
import com.template.common.notification.NotificationGuideManager
import com.template.push.PushDispatcher
import com.template.router.MainFragmentApi
import com.template.share.listener.widget.RateGuideDialog
import com.template.share.listener.widget.RateShowStrategy
import com.template.util.pref.SharedPrefUtils
import mt.service.billing.IAppsFlyerService
import tv.athena.annotation.Subscribe
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly

/**
 * The launcher: shows the tabs that the Application registered, receives deep links and shows
 * the start guides (notification permission, then subscription).
 */
class MainActivity : AppCompatActivity() {
    private var viewModel: MainViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val model = ViewModelProviders.of(this).get(MainViewModel::class.java)
        viewModel = model
        // setTabRegister must run before this screen is created; with a null register showTab
        // returns without showing anything.
        model.tabRegister = tabRegister
        // Every tab switch from the view model, including the replay after recreation, goes
        // through showTab.
        model.selectTabIndexLiveData.observe(this, Observer { index -> index?.let { showTab(it) } })
        // With one tab no tab bar is built, so that tab is shown here.
        if (model.createTabIfNeed(this, findViewById(R.id.main_tab_stub)) == null) {
            showTab(model.lastTabIndex)
        }
        // Set here and cleared in onDestroy, so DeeplinkState reflects whether this screen is
        // alive.
        DeeplinkState.getInstance().setIsMainActivityCreated(true)
        Sly.subscribe(this)
        handleLaunchIntent(intent)
        Axis.getService(IAppsFlyerService::class.java)?.openMainPage()
        // Guides run only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            // Read the first-launch flag before overwriting it with false; the old value is what
            // showSubActivityIfNeed receives.
            val firstOpen = SharedPrefUtils.getBoolean(R.string.pref_key_first_enter_app, true)
            SharedPrefUtils.put(R.string.pref_key_first_enter_app, false)
            RateShowStrategy.recordLaunchDate()
            model.hasShowNotificationDialog = NotificationGuideManager.showGuideIfNeed(this)
            if (!model.hasShowNotificationDialog) {
                model.hasShowSubActivity = model.showSubActivityIfNeed(this, firstOpen)
            }
            // The rate dialog needs both earlier guides to have stayed hidden and RateShowStrategy
            // to allow it.
            if (!model.hasShowNotificationDialog && !model.hasShowSubActivity && RateShowStrategy.canShowWhenLaunchFinish()) {
                RateGuideDialog().show(supportFragmentManager, "rate dialog")
                RateShowStrategy.postLaunchFinish()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this intent instead of the original launch
        // one.
        setIntent(intent)
        handleLaunchIntent(intent)
    }

    override fun onDestroy() {
        // Unsubscribe first so Sly stops delivering deep link events to a finishing activity.
        Sly.unSubscribe(this)
        DeeplinkState.getInstance().setIsMainActivityCreated(false)
        super.onDestroy()
    }

    private fun handleLaunchIntent(intent: Intent?) {
        DeeplinkIntentParser.getInstance().handleIntent(this, intent)
        Axis.getService(IAppsFlyerService::class.java)?.handleLaunchIntent(this, intent)
        // An opened push arrives with its action (IMainService.launch); PushDispatcher routes it.
        PushDispatcher.dispatch(this, intent)
    }

    /** A deferred deep link (install referrer) that arrived while this screen is shown. */
    @Subscribe
    fun onDeferDeepLinkEvent(event: DeferDeepLinkEvent) {
        val state = DeeplinkState.getInstance()
        // Store every event field in DeeplinkState before handling, and mark it handled only after
        // handleUri returns.
        state.setDeferredUri(event.uri)
        state.setSource(event.source)
        state.setPendingFlag(event.pending)
        state.setTimestamp(event.timestamp)
        DeeplinkIntentParser.getInstance().handleUri(this, event.uri, event.source)
        state.setHandledFlag(true)
    }

    private fun showTab(index: Int) {
        // No register or an out-of-range index changes nothing, lastTabIndex included.
        val tabs = tabRegister?.tabList ?: return
        if (index !in tabs.indices) return
        viewModel?.lastTabIndex = index
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // Hide every other tab that already has a fragment; tabs never opened have none and are
        // skipped. With three tabs and index 2, main_tab_0 and main_tab_1 are hidden.
        tabs.indices.forEach { i ->
            fm.findFragmentByTag(tabTag(i))?.let { if (i != index) transaction.hide(it) }
        }
        val shown = fm.findFragmentByTag(tabTag(index))
        // A first visit creates the fragment by class name and adds it under its tag; later visits
        // only show it, keeping its state.
        if (shown == null) {
            transaction.add(R.id.main_container, Fragment.instantiate(this, tabs[index].clazz.name), tabTag(index))
        } else {
            transaction.show(shown)
        }
        // Commits synchronously and allows state loss, so a switch after onSaveInstanceState
        // doesn't throw.
        transaction.commitNowAllowingStateLoss()
    }

    override fun onBackPressed() {
        // A missing view model falls back to tab 0; a fragment that isn't a MainFragmentApi gets
        // the default back handling.
        val tab = supportFragmentManager.findFragmentByTag(tabTag(viewModel?.lastTabIndex ?: 0)) as? MainFragmentApi
        // The tab takes the back press only when validBackPressed is true; otherwise the
        // activity's default runs.
        if (tab != null && tab.validBackPressed()) {
            tab.onBackPressed()
            return
        }
        super.onBackPressed()
    }

    private fun tabTag(index: Int) = "main_tab_$index"

    companion object {
        /**
         * Static, so it outlives activity instances and is shared by every MainActivity.
         */
        private var tabRegister: TabRegister? = null

        @JvmStatic
        fun setTabRegister(register: TabRegister) {
            tabRegister = register
        }
    }
}
