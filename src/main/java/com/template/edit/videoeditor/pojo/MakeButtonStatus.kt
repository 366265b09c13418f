package com.template.edit.videoeditor.pojo

/**
 * What the make button offers: making for free, only after paying, or after paying or watching an ad.
 */
enum class MakeButtonStatus {
    FREE,
    PAY_ONLY,
    PAY_OR_AD
}
