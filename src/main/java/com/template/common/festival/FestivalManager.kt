/*
 * Loads festivals from the remote config on an IO thread, optionally writes them to the calendar
 * on that thread, then publishes them to the LiveData on the main thread. subscribe returns the
 * Disposable, and the listener's onComplete runs after success and after failure alike.
 */
package com.template.common.festival

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.ai.fly.settings.festival.IFestivalService
import com.google.gson.reflect.TypeToken
import com.template.common.calendar.CalendarManager
import com.template.util.AppConfigSpeedUpHelper
import com.template.util.GsonUtil
import com.template.util.RuntimeContext
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import mt.service.festival.Festival
import tv.athena.klog.api.KLog

/**
 * Reads the festivals from the remote config (shell_festival_notification, a JSON list) into the
 * LiveData and, when asked, writes them to the device calendar.
 */
class FestivalManager {
    private val liveData = MutableLiveData<MutableList<Festival>>()

    fun getLiveData(): LiveData<MutableList<Festival>> = liveData

    fun subscribe(addToCalendar: Boolean, listener: IFestivalService.ICompeleteListener?): Disposable {
        return Observable.fromCallable { loadFestivals() }
            .map { festivals ->
                if (addToCalendar) {
                    // Calendar writes happen inside map on the IO thread, before the list reaches
                    // the main thread; an exception here skips the LiveData update.
                    CalendarManager.addFestivals(RuntimeContext.getApplicationContext(), festivals)
                }
                festivals
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                liveData.value = it
                listener?.onComplete()
            }, {
                // A failure leaves the LiveData value as it was.
                KLog.e(TAG, "load festivals failed", it)
                listener?.onComplete()
            })
    }

    private fun loadFestivals(): MutableList<Festival> {
        val json = AppConfigSpeedUpHelper.getString(CONFIG_KEY, "")
        // A missing or empty config gives an empty list, which still replaces the LiveData value.
        if (json.isEmpty()) return mutableListOf()
        // Gson returns null for the JSON text null; the elvis turns that into an empty list.
        return GsonUtil.DEFAULT.fromJson<MutableList<Festival>>(json, object : TypeToken<MutableList<Festival>>() {}.type)
            ?: mutableListOf()
    }

    companion object {
        private const val TAG = "FestivalManager"
        private const val CONFIG_KEY = "shell_festival_notification"
    }
}
