/*
 * Backs the festival reminder service by switching FestivalManager subscriptions for adding
 * festivals and asking CalendarManager to remove them, with the user's on/off choice kept in
 * shared preferences. Construction subscribes with false and no listener. addIndiaFestival swaps
 * that subscription for one made with true, at most once until removeIndiaFestival clears hasAdd.
 * Action paths can also be tagged with an action_tag=festival query parameter, and that tag can be
 * checked.
 */
package com.template.common.festival

import android.arch.lifecycle.LiveData
import android.content.Context
import android.net.Uri

import com.ai.fly.settings.festival.IFestivalService
import com.template.common.calendar.CalendarManager
import com.template.util.RuntimeContext
import com.template.util.pref.SharedPrefUtils
import com.template.util.taskexecutor.YYTaskExecutor

import io.reactivex.disposables.Disposable

import mt.service.festival.Festival

import tv.athena.annotation.ServiceRegister
import tv.athena.klog.api.KLog

@ServiceRegister
class FestivalServiceImpl : IFestivalService {

    private var disposable: Disposable?
    private val festivalManager = FestivalManager()
    /**
     * An add sets this and a remove clears it, so further adds between removals return early.
     */
    private var hasAdd: Boolean = false

    init {
        disposable = festivalManager.subscribe(false, null)
    }

    override fun addIndiaFestival(context: Context?, listener: IFestivalService.ICompeleteListener?) {
        if (hasAdd) {
            return
        }
        if (!indiaFestivalReminderOpen()) {
            KLog.w(
                TAG,
                "用户关闭了节日闹钟"
            )
            return
        }
        hasAdd = true
        KLog.i(
            TAG,
            "IndiaFestivalService addIndiaFestival"
        )
        // The previous subscription is disposed before it is replaced, so disposable holds a
        // single live subscription.
        disposable?.dispose()
        disposable = festivalManager.subscribe(true, listener)

    }

    override fun removeIndiaFestival(context: Context?, listener: IFestivalService.ICompeleteListener?) {
        KLog.i(
            TAG,
            "SettingService removeIndiaFestival"
        )
        disposable?.dispose()
        // Removal runs on an IO pool thread and the listener is called on the main thread
        // afterwards, while hasAdd is cleared at once.
        YYTaskExecutor.getIOThreadPool().execute {
            CalendarManager.removeFestivals(RuntimeContext.getApplicationContext())
            // 回到主线程通知完成
            YYTaskExecutor.postToMainThread { listener?.onComplete() }
        }
        hasAdd = false
    }

    override fun checkCalendarAccount(context: Context?): Int {
        return CalendarManager.checkCalendarAccount(context)
    }

    override fun getFestivalLiveData(): LiveData<MutableList<Festival>> {
        return festivalManager.getLiveData()
    }

    companion object {
        private const val KEY_FESTIVAL_REMINDER = "festival_reminder"
        private const val TAG = "FestivalServiceImp"
    }

    override fun indiaFestivalReminderOpen(): Boolean {
        // The default is true, so reminders count as on until a value is stored.
        return SharedPrefUtils.getBoolean(
            KEY_FESTIVAL_REMINDER,
            true
        )
    }

    override fun setIndiaFestivalReminderOpen(open: Boolean) {
        return SharedPrefUtils.put(
            KEY_FESTIVAL_REMINDER,
            open
        )
    }

    override fun hasIndiaFestivalReminderTag(actionPath: String): Boolean {
        val tag = Uri.parse(actionPath).getQueryParameter("action_tag")
        KLog.i(
            TAG,
            "action tag = $tag"
        )
        return "festival" == tag
    }

    override fun appendIndiaFestivalReminderTag(originActionPath: String): String {
        // For example, "a/b" becomes "a/b?action_tag=festival" and "a/b?x=1" becomes
        // "a/b?x=1&action_tag=festival".
        return "$originActionPath${if (originActionPath.contains('?')) "&" else "?"}${"action_tag"}=festival"
    }

}
