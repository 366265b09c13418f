/*
 * Shows a translucent dialog that previews a material and lets the user get use of it by watching
 * an ad, subscribing, trying it directly, or closing the dialog. The newInstance factories pack a
 * MaterialItem and display values into the argument Bundle. onViewCreated unpacks them in
 * readArguments, builds the preview child fragment and button visibility in initView, then routes
 * taps to onClick. Each path that grants use ends with dismiss() and OnDialogListener.tryNow().
 * Outcomes are reported through IntroDialogHiido and a HiidoSDK times event.
 */
package com.template.edit.videoeditor

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.template.edit.R
import com.template.edit.videoeditor.pojo.FreeConfig
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.edit.videoeditor.pojo.MultSelectConfig
import com.template.edit.videoeditor.pojo.PlayWithoutPayConfig
import com.template.edit.videoeditor.statistics.IntroDialogHiido
import com.template.edit.videoeditor.util.SubParamsBuilder
import com.template.share.MaterialPreviewNewFragment
import com.template.util.ActivityContextUtil
import com.template.util.ClickUtils
import com.template.util.DensityUtils
import com.template.util.NetworkUtils
import com.template.util.UrlStringUtils
import com.template.util.widget.RoundAngleFrameLayout
import com.template.util.widget.dialog.TranslucentDialog
import com.template.edit.videoeditor.dialog.VeLoadingDialog
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import mt.service.ad.IADService
import mt.service.ad.ProxyAdListener
import mt.service.billing.BillingIntentBuilder
import mt.service.billing.IBillingProxyService
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import java.util.Locale

class MaterialIntroDialog : TranslucentDialog(TranslucentDialog.TranslucentDialogConfig()), View.OnClickListener {

    /**
     * True only when the URL-based factory built the dialog; initView then takes the preview from
     * videoUrl and previewUrl instead of the material's multi-select preview.
     */
    private var isFromUrl: Boolean = false
    /**
     * Set in readArguments; if arguments are null it stays uninitialized and the first read in
     * initView throws.
     */
    private lateinit var material: MaterialItem
    private var listPosition = 0
    /**
     * Filled from the justPurchased argument; when true, initView hides the ad and try-now
     * buttons.
     */
    private var purchased: Boolean = false
    private lateinit var previewFragment: MaterialPreviewNewFragment
    private var loadingDialog: VeLoadingDialog? = null
    /**
     * Only the URL factory stores a video URL, so in every other case this stays empty.
     */
    private var videoUrl: String = ""
    private var reporter: IntroDialogHiido? = null

    /**
     * Set by the host; called whenever the user has earned use of the material.
     */
    var listener: OnDialogListener? = null

    /**
     * The 99 default only lasts until readArguments, which overwrites it with 0 when the argument
     * is absent.
     */
    private var from = 99
    private var tabType = ""

    private var previewUrl = ""

    companion object {

        private const val TAG = "MaterialIntroDialog"

        /**
         * These are Bundle keys. The previewurl, videourl, biId and author keys are also the query
         * parameter names matched in the URL factory.
         */
        private const val extIsFromUrl = "isFromUrl"
        private const val extMaterial = "material"
        private const val extListPosition = "listPosition"
        private const val extFrom = "from"
        private const val extTabType = "tabType"
        private const val extPreviewUrl = "previewurl"
        private const val extVideoUrl = "videourl"
        private const val extBiId = "biId"
        private const val extAuthor = "author"
        private const val extJustPurchased = "justPurchased"

        fun newInstance(
            materialItem: MaterialItem,
            listPosition: Int,
            from: Int,
            tabType: String
        ): MaterialIntroDialog {
            // Delegates with justPurchased = false, so the ad and try-now buttons can still be
            // shown.
            return newInstance(materialItem, listPosition, from, tabType, false)
        }

        fun newInstance(
            materialItem: MaterialItem,
            listPosition: Int,
            from: Int,
            tabType: String,
            justPurchased: Boolean
        ): MaterialIntroDialog {
            val fragment = MaterialIntroDialog()
            val args = Bundle()
            args.putSerializable(extMaterial, materialItem)
            args.putInt(extListPosition, listPosition)
            args.putInt(extFrom, from)
            args.putString(extTabType, tabType)
            args.putBoolean(extJustPurchased, justPurchased)
            // Marks the dialog as not URL-based, so initView builds the preview from the
            // material's multi-select images and videos.
            args.putBoolean(extIsFromUrl, false)
            fragment.arguments = args
            return fragment
        }

        /**
         * 通过url显示的弹窗
         * @param url String
         * @param imageUrl String
         * @param text String
         * @param pay Int
         * @param playWithoutPayConfig PlayWithoutPayConfig?
         * @param freeConfig FreeConfig?
         * @param listOfPosition Int
         * @param from Int
         * @param tabType String
         * @return MaterialIntroDialog?
         */
        fun newInstance(
            url: String,
            imageUrl: String,
            text: String,
            pay: Int,
            playWithoutPayConfig: PlayWithoutPayConfig?,
            freeConfig: FreeConfig?,
            listOfPosition: Int,
            from: Int,
            tabType: String
        ): MaterialIntroDialog? {
            // Builds a MaterialItem from the URL's query parameters plus the given fields. For
            // example, "…?biId=12&videourl=v.mp4" gives material.biId = "12" and stores "v.mp4"
            // under the videourl key; other keys are only logged.
            val fragment = MaterialIntroDialog()
            val args = Bundle()

            val material = MaterialItem()
            val map = UrlStringUtils.urlrequest(url)
            var entry: Map.Entry<String, String>
            var key: String
            var value: String
            for (mutableEntry in map) {
                entry = mutableEntry
                key = entry.key
                value = entry.value
                KLog.w(TAG, "key = $key, value = $value")
                // biId and author go into the material, while the two URLs go straight into the
                // Bundle for readArguments.
                if (key == extBiId){
                    material.biId = value
                    continue
                }
                if (key == extAuthor){
                    material.authorName = value
                    continue
                }
                if (key == extVideoUrl){
                    args.putString(extVideoUrl, value)
                    continue
                }
                if (key == extPreviewUrl){
                    args.putString(extPreviewUrl, value)
                    continue
                }
            }
            // Keeps biId non-null when the URL carried no biId parameter.
            material.biId = material.biId ?: ""
            material.pay = pay
            material.playWithoutPayConfig = playWithoutPayConfig
            // A null freeConfig becomes FreeConfig(0) rather than staying null.
            material.freeConfig = freeConfig ?: FreeConfig(0)
            material.biName = text
            material.biPreviewImg = imageUrl
            // This check runs after the material fields are set; when it fails, the callers
            // receive null and the half-built Bundle is discarded.
            if (!material.subscriptionModel.showIntroDialog){
                //订阅配置中，没有开启材质中心弹窗开关的时候，不弹出该弹窗
                return null
            }

            args.putSerializable(extMaterial, material)
            args.putInt(extListPosition, listOfPosition)
            args.putInt(extFrom, from)
            args.putString(extTabType, tabType)
            args.putBoolean(extJustPurchased, false)
            args.putBoolean(extIsFromUrl, true)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * readArguments must run first, because initView and onClick read material, reporter and the
     * URLs it fills in.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        initView()
        bindClickListeners()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_material_intro
    }

    private fun readArguments() {
        val args = arguments
        if (args != null) {
            isFromUrl = args.getBoolean(extIsFromUrl, false)
            // Throws if the material key is missing or holds a different type.
            material = args.getSerializable(extMaterial) as MaterialItem
            listPosition = args.getInt(extListPosition, 0)
            from = args.getInt(extFrom, 0)
            tabType = args.getString(extTabType, "")
            videoUrl = args.getString(extVideoUrl, "")
            previewUrl = args.getString(extPreviewUrl, "")
            purchased = args.getBoolean(extJustPurchased, false)
            // reporter is created only when arguments exist, which is why each reporter call is
            // null-safe.
            reporter = IntroDialogHiido(material)
        }
    }

    private fun initView() {
        // Reported each time the view is created, so recreating the view counts as another show.
        reporter?.dialogShow()

        // Preview width in pixels is the screen width minus 48dp. For example, a 1080px screen at
        // density 3 gives 1080 − 144 = 936, which MultSelectConfig uses to choose preview assets.
        val screenWidth = DensityUtils.getWidthPx() - DensityUtils.dp2px(48f)
        val multSelectConfig = MultSelectConfig(screenWidth.toInt())
        if (isFromUrl){
            // Falls back to the material's own preview image when the URL carried no previewurl.
            val preImg = if (previewUrl.isEmpty()) {
                material.previewImgUrl
            } else {
                previewUrl
            }
            // getPreviewRatio also resizes the preview container as a side effect, besides
            // returning the ratio.
            previewFragment = MaterialPreviewNewFragment.newInstanceWithRatio(videoUrl,
                    preImg,false, false,
                    false, Color.BLACK, getPreviewRatio(videoUrl))
        }else {
            val preImg = material.getMultPreImg(multSelectConfig)
            val preVideo = material.getMultPreVideo(multSelectConfig)
            previewFragment = MaterialPreviewNewFragment.newInstanceWithRatio(preVideo,
                    preImg,false, false,
                    false, Color.BLACK, getPreviewRatio(preVideo))
        }
        // commitAllowingStateLoss lets the replace run even after state was saved, at the cost
        // that the transaction may be lost on restore.
        val transaction = childFragmentManager?.beginTransaction()
        transaction?.replace(R.id.preview_fragment, previewFragment)?.commitAllowingStateLoss()

        val subscriptionModel = material.subscriptionModel
        // If subscriptionModel is null, the buttons keep whatever visibility the layout defines.
        if (subscriptionModel != null) {
            // After a purchase, only bg_pro_unlock is left to its layout default.
            if (purchased){
                view?.findViewById<LinearLayout>(R.id.bg_try_free)?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.bg_try_now)?.visibility = View.GONE
            }else{
                view?.findViewById<LinearLayout>(R.id.bg_try_free)?.visibility =
                        if (subscriptionModel.showIntroAd) View.VISIBLE else View.GONE
                view?.findViewById<LinearLayout>(R.id.bg_pro_unlock)?.visibility =
                        if (subscriptionModel.showIntroSub) View.VISIBLE else View.GONE
                // Try-now appears only as the fallback. With showIntroAd = false and showIntroSub
                // = false, it is the only visible option.
                view?.findViewById<LinearLayout>(R.id.bg_try_now)?.visibility =
                        if (!subscriptionModel.showIntroAd && !subscriptionModel.showIntroSub) View.VISIBLE else View.GONE
            }


        }
        view?.findViewById<TextView>(R.id.tv_material_name)?.text = material.biName

        // A null or empty author hides the line; otherwise the name is formatted into
        // provide_author with Locale.US.
        if (material.authorName.isNullOrEmpty()){
            view?.findViewById<TextView>(R.id.tv_material_author)?.visibility = View.GONE
        }else{
            view?.findViewById<TextView>(R.id.tv_material_author)?.text =
                    String.format(Locale.US, getString(R.string.provide_author), material.authorName)
        }

        //LinearLayout高度调整
        if (view?.findViewById<LinearLayout>(R.id.bg_try_now)?.visibility == View.VISIBLE) {
            // Only when try-now shows is the bottom spacer set to 24dp.
            val params = view?.findViewById<View>(R.id.bottom)?.layoutParams as ConstraintLayout.LayoutParams
            params.height = DensityUtils.dip2px(24f)
            view?.findViewById<View>(R.id.bottom)?.layoutParams = params
        }
    }

    /**
     * 根据预览视频的宽高设置预览框的比例
     */
    private fun getPreviewRatio(preVideo: String): String {
        // Reads width and height from the URL's query and returns "w:h" for landscape or square,
        // or "1:1" otherwise. For example, 1280×720 gives "1280:720", 720×1280 gives "1:1", and
        // missing keys give "1:1" with the layout left untouched.
        val paramsDic = UrlStringUtils.getUrlParams(preVideo)
        var ratio = "1:1"
        if (paramsDic.containsKey("width") && paramsDic.containsKey("height")) {
            //url上有宽高字段
            val width = paramsDic["width"]?.toInt() ?: 1
            val height = paramsDic["height"]?.toInt() ?: 1
            val params = view?.findViewById<RoundAngleFrameLayout>(R.id.preview_fragment)?.layoutParams as ConstraintLayout.LayoutParams
            //过滤竖版
            if (width >= height) {
                ratio = "${width}:${height}"
                params.dimensionRatio = ratio
            } else {
                params.dimensionRatio = ratio
            }
            view?.findViewById<RoundAngleFrameLayout>(R.id.preview_fragment)?.layoutParams =
                    params
        }
        return ratio
    }

    /**
     * All four views share this listener; onClick tells them apart by comparing the tapped view
     * with each id.
     */
    private fun bindClickListeners() {
        view?.findViewById<LinearLayout>(R.id.bg_try_free)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.bg_pro_unlock)?.setOnClickListener(this)
        view?.findViewById<LinearLayout>(R.id.bg_try_now)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.image_close)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Drops rapid repeat taps so one action does not start twice.
        if (v != null && ClickUtils.isFastClick(v)) {
            return
        }
        when (v) {
            view?.findViewById<LinearLayout>(R.id.bg_try_free) -> {
                //ad
                reporter?.itemClick(2)

                // Without network, the dialog stays open, shows a toast and reports a failed
                // trial.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    tv.athena.util.toast.ToastUtil.showToast(R.string.network_error)
                    reportIntroEvent(false, "network error")
                    return
                }
                // The loading dialog cannot be cancelled by an outside touch and is shown on the
                // host activity's fragment manager.
                loadingDialog = VeLoadingDialog()
                loadingDialog?.cancelOutsize = false
                val contextActivity = ActivityContextUtil.getFragmentActivityFromContext(context)
                loadingDialog?.show(contextActivity.supportFragmentManager, "loading dialog")
                val adService = Axis.getService(IADService::class.java)
                // Ad slot 8 is used both to show the ad and, in onAdClosed, to destroy it.
                val isShowAd = adService?.showADIfCould(8,
                        activity,
                        null,
                        object : ProxyAdListener(null) {
                            // Set only by onAdCompleted, so closing the ad early dismisses the
                            // dialog without granting use.
                            private var adCompleted : Boolean = false

                            override fun onAdClosed() {
                                adService?.destroyAd(8)
                                loadingDialog?.hide()
                                dismiss()
                                if (adCompleted) {
                                    //上报运营事件 - 试用成功
                                    reportIntroEvent(true, null)
                                    //关闭后，如果广告正常播放完毕，则回调尝试使用
                                    listener?.tryNow()
                                }

                            }

                            // A load failure still grants use through tryNow, but is reported as a
                            // failure.
                            override fun onAdLoadFailed(code: Int, e: Error?) {
                                super.onAdLoadFailed(code, e)
                                loadingDialog?.hide()
                                dismiss()
                                listener?.tryNow()

                                //上报运营事件 - 广告加载失败
                                reportIntroEvent(false, "onAdLoadFailed, error code = $code, message = ${e?.message}")
                            }

                            override fun onAdCompleted() {
                                super.onAdCompleted()
                                adCompleted = true
                            }

                        })
                // A false result, or null when no ad service is registered, grants use
                // immediately.
                if (isShowAd != true) {
                    //上报运营事件 - 广告加载失败
                    reportIntroEvent(false, "showADIfCould is false")

                    loadingDialog?.hide()
                    dismiss()
                    listener?.tryNow()
                }
            }
            view?.findViewById<LinearLayout>(R.id.bg_pro_unlock) -> {
                //sub
                reporter?.itemClick(3)

                activity?.apply {
                    // The subscription intent carries from "5", tabType as the ad source, and
                    // parameters derived from the material.
                    val intent = BillingIntentBuilder()
                            .setFrom("5")
                            .setAdFrom(tabType)
                            .fromMap(SubParamsBuilder.getSubParams(material))
                            .build()
                    val iBillingService = Axis.getService(IBillingProxyService::class.java)
                    iBillingService?.gotoSubActivity(this, intent)

                    // The observer is bound to this dialog's lifecycle, so it stops when the
                    // dialog is destroyed; each tap on this button adds another observer.
                    Axis.getService(IBillingProxyService::class.java)?.isPurchasedLiveData?.observe(
                            this@MaterialIntroDialog, Observer {
                        //订阅成功
                        if (it == true) {
                            // Only a true value counts as a purchase; false or null values are
                            // ignored.
                            reporter?.buySuccess()
                            dismiss()
                            listener?.tryNow()
                        }
                    })
                }
            }
            // Try-now grants use with no ad or purchase step.
            view?.findViewById<LinearLayout>(R.id.bg_try_now) -> {
                //try
                reporter?.itemClick(1)
                dismiss()
                listener?.tryNow()
            }
            // Closing dismisses the dialog without calling the listener, so no use is granted.
            view?.findViewById<ImageView>(R.id.image_close) -> {
                //close
                reporter?.itemClick(4)
                dismiss()
            }
        }
    }

    /**
     * Queries purchases on every resume, including the return from the subscription screen opened
     * in onClick.
     */
    override fun onResume() {
        super.onResume()
        Axis.getService(IBillingProxyService::class.java)?.queryPurchasesAsync()
    }

    /**
     * 上报运营事件 - 试用结果
     * @param result Boolean
     * @param msg String?
     */
    private fun reportIntroEvent(result:Boolean, msg: String?) {
        // key1 is "1" for success and "0" for failure; key2 holds the failure message, or an empty
        // string when there is none.
        val property = Property()
        property.putString("key1", if (result) "1" else "0")
        property.putString("key2", msg ?: "")
        HiidoSDK.instance().reportTimesEvent(0L, "30000", "0015", property)
    }

    /**
     * Single callback for every path that grants use: a finished ad, a failed or unavailable ad, a
     * purchase, or try-now.
     */
    interface OnDialogListener {
        fun tryNow()
    }
}
