/*
 * Holds banner and tool-button lists with placeholder, error and refresh flags, and compares
 * instances by placeholder flag and list contents in order.
 */
package com.template.list.home.databean

import android.support.annotation.Keep
import com.template.list.home.MainBanner

@Keep
class BannerDataScore (
        val banners: List<MainBanner>?,
        var buttons: List<ToolButton>?,
        val forPlaceHolder: Boolean = false,
        val error: Boolean = false,
        var needRefresh: Boolean = true) {

    fun isDataEmpty(): Boolean {
        // A null list and an empty list both count as empty, so this is true only when neither
        // list has an element.
        return (banners?.isEmpty() != false) && (buttons?.isEmpty() != false)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is BannerDataScore) {
            return false
        }

        // Null lists count as size 0, and error and needRefresh never affect equality.
        val equalFormat = forPlaceHolder == other.forPlaceHolder
                && ((banners?.size ?: 0) == (other.banners?.size ?: 0))
                && ((buttons?.size ?: 0) == (other.buttons?.size ?: 0))

        if (!equalFormat) {
            return false
        }

        // Once the sizes match, a non-empty list here means the other list has the same size, so
        // indexing into it stays in range.
        banners?.forEachIndexed { index, ele ->
            if (ele != other.banners!![index]) {
                return false
            }
        }

        buttons?.forEachIndexed { index, ele ->
            if (ele != other.buttons!![index]) {
                return false
            }
        }

        return true
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
