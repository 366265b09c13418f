/*
 * Defines each way a material can be offered, pairing the user's purchase state with a sales mode,
 * and fixes which prompts, badges and make-button state go with each. fromOrdinal asks the billing
 * service whether the user has purchased and turns a sales-mode number from 0 to 4 into a
 * constant; other numbers and a missing service give UNPAY_FREE_WITHOUT_GUIDE. The PAY entries
 * mirror the UNPAY ones in the same order, but none shows the PRO badge, ad or subscription
 * prompt, and all have a FREE button.
 */
package com.template.edit.videoeditor.pojo

import mt.service.billing.IBillingProxyService
import tv.athena.core.axis.Axis


/**
 * Every flag is fixed per constant; showProInEdit is true for each UNPAY constant and false for
 * each PAY one.
 */
enum class SubscriptionModel(
    val showInProItem: Boolean,//是否显示PRO标志
    val showIntroDialog: Boolean, //是否展示素材介绍弹窗
    val showIntroAd: Boolean, //是否展示素材制作视频的广告弹窗
    val showIntroSub: Boolean, //是否展示素材制作视频的购买订阅弹窗
    val showProInEdit: Boolean, //进入视频编辑页面时，是否显示异常提示弹窗
    val showIntroInMake: Boolean, // 制作视频之前，
    val buttonStatus: MakeButtonStatus, //制作按钮可用性提示
) {
    UNPAY_FREE_WITHOUT_GUIDE(
        showInProItem = false,
        showIntroDialog = false,
        showIntroAd = false,
        showIntroSub = false,
        showProInEdit = true,
        showIntroInMake = false,
        buttonStatus = MakeButtonStatus.FREE,
    ),
    UNPAY_FREE_WITH_GUIDE(
        showInProItem = false,
        showIntroDialog = true,
        showIntroAd = false,
        showIntroSub = false,
        showProInEdit = true,
        showIntroInMake = false,
        buttonStatus = MakeButtonStatus.FREE,
    ),

    /**
     * The two ad modes differ only in showIntroInMake, true here and false for UNMAKE, and in the
     * button state, PAY_ONLY here and PAY_OR_AD for UNMAKE.
     */
    UNPAY_WATACH_AD_MAKE(
        showInProItem = true,
        showIntroDialog = true,
        showIntroAd = true,
        showIntroSub = true,
        showProInEdit = true,
        showIntroInMake = true,
        buttonStatus = MakeButtonStatus.PAY_ONLY,
    ),
    UNPAY_WATACH_AD_UNMAKE(
        showInProItem = true,
        showIntroDialog = true,
        showIntroAd = true,
        showIntroSub = true,
        showProInEdit = true,
        showIntroInMake = false,
        buttonStatus = MakeButtonStatus.PAY_OR_AD,
    ),
    UNPAY_PAY_ONLY(
        showInProItem = true,
        showIntroDialog = true,
        showIntroAd = false,
        showIntroSub = true,
        showProInEdit = true,
        showIntroInMake = true,
        buttonStatus = MakeButtonStatus.PAY_ONLY,
    ),

    PAY_FREE_WITHOUT_GUIDE(
        showInProItem = false,
        showIntroDialog = false,
        showIntroAd = false,
        showIntroSub = false,
        showProInEdit = false,
        showIntroInMake = false,
        buttonStatus = MakeButtonStatus.FREE,
    ),
    PAY_FREE_WITH_GUIDE(
        showInProItem = false,
        showIntroDialog = true,
        showIntroAd = false,
        showIntroSub = false,
        showProInEdit = false,
        showIntroInMake = false,
        buttonStatus = MakeButtonStatus.FREE,
    ),

    /**
     * For a purchased user the ad and pay-only modes carry exactly the same flags as
     * PAY_FREE_WITH_GUIDE.
     */
    PAY_WATACH_AD_MAKE(
        showInProItem = false,
        showIntroDialog = true,
        showIntroAd = false,
        showIntroSub = false,
        showProInEdit = false,
        showIntroInMake = false,
        buttonStatus = MakeButtonStatus.FREE,
    ),
    PAY_WATACH_AD_UNMAKE(
        showInProItem = false,
        showIntroDialog = true,
        showIntroAd = false,
        showIntroSub = false,
        showProInEdit = false,
        showIntroInMake = false,
        buttonStatus = MakeButtonStatus.FREE,
    ),
    PAY_PAY_ONLY(
        showInProItem = false,
        showIntroDialog = true,
        showIntroAd = false,
        showIntroSub = false,
        showProInEdit = false,
        showIntroInMake = false,
        buttonStatus = MakeButtonStatus.FREE,
    )
    ;

    companion object {
        /**
         * The argument is a sales-mode index, not the enum's own ordinal: fromOrdinal(5) returns
         * UNPAY_FREE_WITHOUT_GUIDE even though PAY_FREE_WITHOUT_GUIDE has ordinal 5.
         */
        fun fromOrdinal(ordinal: Int): SubscriptionModel {
            val purchaseService = Axis.service<IBillingProxyService>()
            val billingService = Axis.service<IBillingProxyService>()
            // Without a billing service the mode falls back to a free one
            return if (purchaseService == null && billingService == null) {
                UNPAY_FREE_WITHOUT_GUIDE
            } else if (billingService == null) {
                // Here the purchase flag alone picks between the two free modes and the ordinal is
                // ignored.
                if (purchaseService?.isPurchased() ?: false) PAY_FREE_WITHOUT_GUIDE else UNPAY_FREE_WITHOUT_GUIDE
            } else if (purchaseService == null) {
                UNPAY_FREE_WITHOUT_GUIDE
            } else {
                val purchased = purchaseService.isPurchased()
                // Example: 3 with a purchase gives PAY_WATACH_AD_UNMAKE, without one
                // UNPAY_WATACH_AD_UNMAKE; any value outside 0 to 4 ignores the purchase state.
                when (ordinal) {
                    0 -> if (purchased) PAY_FREE_WITHOUT_GUIDE else UNPAY_FREE_WITHOUT_GUIDE
                    1 -> if (purchased) PAY_FREE_WITH_GUIDE else UNPAY_FREE_WITH_GUIDE
                    2 -> if (purchased) PAY_WATACH_AD_MAKE else UNPAY_WATACH_AD_MAKE
                    3 -> if (purchased) PAY_WATACH_AD_UNMAKE else UNPAY_WATACH_AD_UNMAKE
                    4 -> if (purchased) PAY_PAY_ONLY else UNPAY_PAY_ONLY

                    else -> UNPAY_FREE_WITHOUT_GUIDE
                }
            }
        }
    }
}
