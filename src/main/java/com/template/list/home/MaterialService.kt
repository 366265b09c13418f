/*
 * Implements IMaterialService by remembering the last MaterialItem it was handed and by showing an
 * intro dialog for a template ID. showIntro puts a loading view on the activity.
 * getMaterialItemForID then wraps a callback-based HTTP request in an Observable that runs on the
 * io scheduler, delivers on the main thread and times out after 30 seconds. On success
 * showIntroInternal opens MaterialIntroDialog, whose tryNow callback may go to the material
 * editor; on error a toast shows the message. One loading view, built from the application
 * context, is shared by every call.
 */
package com.template.list.home

import android.app.Activity
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.ViewGroup
import com.template.common.network.http.HttpMasterV2
import com.template.common.network.http.callback.Callback2
import com.template.common.network.http.respon.HttpError
import com.template.common.network.util.CachePolicy
import com.template.common.network.util.DataFrom
import com.template.edit.videoeditor.MaterialIntroDialog
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.list.edit.MaterialEditNavigation
import com.template.list.edit.net.MaterialItemRequest
import com.template.util.ActivityContextUtil
import com.template.util.RuntimeContext
import com.template.util.loadingView.BiuLoadingView
import com.template.util.taskexecutor.YYTaskExecutor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.Keep
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil
import mt.service.template.IMaterialService
import java.util.HashMap
import java.util.concurrent.TimeUnit

@Keep
class MaterialService : IMaterialService {
    companion object{

    }

    private val context: Context = RuntimeContext.getApplicationContext()
    private val loading = BiuLoadingView(context)
    /**
     * Only setLastMaterial writes this; an argument that is not a MaterialItem leaves the previous
     * value in place.
     */
    private var cacheMaterialItem : MaterialItem? = null
    override fun setLastMaterial(material: Any) {
        if(material is MaterialItem){
            cacheMaterialItem = material
        }
    }

    override fun currentMaterial(): Any? {
        return cacheMaterialItem
    }

    override fun showIntro(bID: String, context: Context) {
        if(context !is FragmentActivity){
            KLog.e("MaterialService", "activity is not FragmentActivity $context")
            return
        }
        // The shared loading view may still sit in an earlier activity's hierarchy, so it is
        // detached first and attachToParent can add it to this one.
        if(loading?.parent != null){
            (loading.parent as? ViewGroup)?.removeView(loading)
        }
        loading.attachToParent(context)
        loading.show()
        getMaterialItemForID(bID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(30, TimeUnit.SECONDS)
                .doFinally {
                    // doFinally runs after success, error or disposal, so the loading view is
                    // hidden in every case, and the hide call is posted to the main thread.
                    YYTaskExecutor.postToMainThread(Runnable {
                        loading?.hide()
                    })
                }
                .subscribe(Consumer {
                    KLog.i("MaterialService", "got materialitem")
                    // The result can arrive after the activity has begun finishing, and then no
                    // dialog is shown.
                    if (context.isFinishing) {
                        return@Consumer
                    }
                    showIntroInternal(it, context)
                }, Consumer {
                    KLog.i("MaterialService", "request materialitem failed ${it.localizedMessage}")
                    YYTaskExecutor.postToMainThread(Runnable {
                        // Messages built by getMaterialItemForID are already localized strings;
                        // request_failed is used only when the throwable has no message.
                        ToastUtil.showToast(it.localizedMessage ?: context.getString(R.string.request_failed))
                    })
                })

    }

    private fun showIntroInternal(materialItem: MaterialItem,activity: Activity) {
        // The dialog appears only when the item's subscription model asks for it; otherwise the
        // fetched item is dropped.
        if(!materialItem.subscriptionModel.showIntroDialog){
            return
        }
        val dialog = MaterialIntroDialog.newInstance(materialItem, 0, 99, "")
        dialog.show(ActivityContextUtil.getFragmentActivityFromContext(activity).supportFragmentManager, "intro dialog")
        dialog.listener = object : MaterialIntroDialog.OnDialogListener {
            override fun tryNow() {
                // Items of the TYPE_POSITION category do nothing on tryNow, and any nonzero aiType
                // shows a toast instead of opening the editor.
                if(MaterialItem.TYPE_POSITION == materialItem.biCateType){
                    return
                }
                if(materialItem.aiType != 0){
                    ToastUtil.showToast(R.string.not_valid_template)
                    return
                }

                jump2MaterialEdit(materialItem,activity)
            }
        }
    }

    private fun jump2MaterialEdit(item: MaterialItem,activity: Activity) {
        MaterialEditNavigation.navigate(activity, item, 0, 1, 99, "")
    }

    override fun domake(bid: String, param: HashMap<String, Any?>) {
        // No-op
    }

    private fun getMaterialItemForID(template_id : String) :Observable<MaterialItem> {
        val application = RuntimeContext.getApplicationContext()
        // This cancels every pending request on the shared HttpMasterV2 instance, and it runs as
        // soon as the method is called, before anyone subscribes.
        HttpMasterV2.INSTANCE.cancelAll()
        return Observable.create { emitter->
            HttpMasterV2.INSTANCE.request(MaterialItemRequest(template_id, ""),
                    CachePolicy.CACHE_NET, object: Callback2<MaterialItem> {
                override fun onFailure(dataFrom: DataFrom, errorRsp: HttpError) {
                    // For example, code -10001 yields the no-network text, while any other code
                    // yields the unsupported-country text.
                    val i = when (errorRsp.code) {
                        -10001 -> R.string.str_null_network
                        else -> R.string.country_no_support_resource
                    }
                    // tryOnError is ignored once the emitter is disposed, as it is after the 30
                    // second timeout, so late failures are not rethrown.
                    emitter.tryOnError(Throwable(application.getString(i)))
                }

                override fun onSuccess(dataFrom: DataFrom, materialItem: MaterialItem?) {
                    // A null item in a network response is turned into an invalid-data error.
                    if (materialItem == null && dataFrom == DataFrom.Net) {
                        emitter.tryOnError(Throwable(application.getString(R.string.load_data_failed_with_data_invaild)))
                        return
                    }
                    emitter.onNext(materialItem!!)
                    // One item is emitted and the stream then completes, which triggers doFinally
                    // and hides the loading view.
                    emitter.onComplete()
                }

            })
        }
    }


}
