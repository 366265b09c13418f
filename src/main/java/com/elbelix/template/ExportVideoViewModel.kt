/*
 * Runs a video export for a filter session and config, and publishes success, progress and the
 * output path through LiveData. The export's Disposable is kept so that cancel() and onCleared()
 * can stop the running export. It also decides whether a reward dialog is shown for a material,
 * using a remote reward config and two preference values. Those values are the last chosen option
 * and a counter, and updateReward() maintains them after each choice.
 */
package com.elbelix.template

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.template.edit.videoeditor.bean.VideoExportBean
import com.template.edit.videoeditor.export.ExportCallback
import com.template.edit.videoeditor.export.ExportVideoHandle
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.util.AppConfigHelper
import com.template.util.pref.SharedPrefUtils
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper

import io.reactivex.disposables.Disposable

import mt.service.ad.ADRewardConfig
import mt.service.ad.IADService

import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.util.AppContexts

class ExportVideoViewModel : ViewModel() {
    /**
     * Set to true on success and false on failure. postValue lets the export callbacks publish
     * from any thread.
     */
    private val exportResult = MutableLiveData<Boolean>()
    fun getExportResult() = exportResult

    private val progressLiveData = MutableLiveData<Int>()
    fun getProgressLiveData() = progressLiveData


    /**
     * Subscription of the most recent export, which is what cancel() disposes.
     */
    private var disposable: Disposable? = null

    private val exporter = ExportVideoHandle(AppContexts.getAppContext())

    private val videoPathLiveData = MutableLiveData<String>()
    fun getVideoPathLiveData() = videoPathLiveData


    /**
     * The counter and the last option are read by shouldShowRewardDialog() and written only by
     * updateReward().
     */
    private val showTimesPrefKey = "PREF_REWARD_SHOWTIMES"
    private val lastOptionPrefKey = "PREF_REWARD_LAST_OPTION"

    object ProcessAudioCallback : ExportVideoHandle.ExportStartCallback {
        override fun onStart(videoExportBean: VideoExportBean?) {
            KLog.i(TAG, "onProcessAudioFile $videoExportBean")
        }

    }

    companion object {
        private const val TAG = "ExportVideoViewModel"
    }

    override fun onCleared() {
        super.onCleared()
        cancel()
    }

    fun startExport(filter: PlayerFilterSessionWrapper, config: VideoExportBean) {
        KLog.i(TAG, "export config=$config")
        exporter.exportVideo(filter, config, object : ExportCallback<String>() {
            override fun onSuccess(t: String?) {
                exportResult.postValue(true)
                // Publishes the configured destination path, not the value the callback received.
                videoPathLiveData.postValue(config.dstPath)
                KLog.i(TAG, "export success $t")
            }

            override fun onFailure(t: Throwable?) {
                exportResult.postValue(false)
                KLog.e(TAG, "onFailure ", t)
            }

            override fun onProgress(progress: Int) {
                super.onProgress(progress)
                KLog.i(TAG, "onProgress $progress")
                progressLiveData.postValue(progress)
            }

            override fun onSubscribe(d: Disposable) {
                // Disposes any earlier export before tracking the new one, so that only the latest
                // export stays cancellable.
                disposable?.dispose()
                disposable = d
            }

        }, ProcessAudioCallback)
    }

    fun export(exportConfig: ExportConfig) {
        startExport(exportConfig.filter, exportConfig.config)
    }

    fun cancel() {
        KLog.i(TAG, "cancel ")
        disposable?.dispose()
    }

    fun shouldShowRewardDialog(material: MaterialItem): Boolean {
        return if (!material.needWatermark()) {
            false
        } else {
            val adService = Axis.getService(IADService::class.java)
            // A missing service or any answer other than true means no dialog.
            if (adService?.canShowAD(4) != true) {
                false
            } else {
                // Without a remote reward config, no dialog is shown.
                val rewardConfig = AppConfigHelper.getObject("shell_ad_reward_config", null, ADRewardConfig::class.java)
                        ?: return false
                val lastRewardOptionPositive = SharedPrefUtils.getBoolean(lastOptionPrefKey, true)//last reward click option, positive / nagative
                val rewardShowTimes = SharedPrefUtils.getInt(showTimesPrefKey, 0)
                val showTimes: Int
                // The period is interval + 1, taken from the branch matching the last option, and
                // defaults to the positive branch.
                val positiveOrNagative = if (lastRewardOptionPositive) {
                    showTimes = rewardConfig.positive.showTimes
                    rewardConfig.positive.interval + 1
                } else {
                    showTimes = rewardConfig.negative.showTimes
                    rewardConfig.negative.interval + 1
                }
                // A negative showTimes always shows, and zero never shows. For example, with
                // interval 2 (period 3) and showTimes 2, the dialog shows at counters 0 and 3 but
                // not at 6, because 6/3 = 2 is not less than 2.
                if (showTimes < 0) true else if (showTimes == 0) false else {
                    rewardShowTimes % positiveOrNagative == 0 && rewardShowTimes / positiveOrNagative < showTimes
                }
            }
        }
    }

    fun updateReward(isLastRewardOptionPositive: Boolean) {
        val lastRewardOptionPositive = SharedPrefUtils.getBoolean(lastOptionPrefKey, true)
        // Switching option restarts the counter at 1, while repeating the same option increments
        // it. The counter starts at 0 when nothing is stored.
        if (lastRewardOptionPositive != isLastRewardOptionPositive) {
            SharedPrefUtils.put(showTimesPrefKey, 1)
        } else {
            val rewardShowTimes = SharedPrefUtils.getInt(showTimesPrefKey, 0)
            SharedPrefUtils.put(showTimesPrefKey, rewardShowTimes + 1)
        }
        SharedPrefUtils.put(lastOptionPrefKey, isLastRewardOptionPositive)
    }
}
