package com.template.list.materialresources.util

import com.template.list.R

/**
 * Placeholder images of the material cards while their cover loads.
 */
object ImageOptions {

    @JvmField
    val instance: ImageOptions = this

    /** Placeholder drawable of the feed card cover. */
    fun getDefaultOptions(): Int = R.color.list_card_placeholder

    fun getPlaceholderRes(): Int = R.color.list_card_placeholder
}
