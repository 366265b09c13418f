package com.template.edit.videoeditor.dialog.popupwindow.repository.apidata

import com.google.gson.annotations.SerializedName

/**
 * Server config of the home floating button: its cover image, what a click opens, and the pages
 * (0: material tab, 1: second tab) it may show on.
 */
class HomePopupDialogConfig {
    @SerializedName("guideConfigView")
    var guideConfigView: GuideConfigView? = null

    class GuideConfigView {
        @SerializedName("coverUrl")
        var coverUrl: String? = null

        @SerializedName("actionUrl")
        var actionUrl: String? = null

        @SerializedName("showPage")
        var showPage: List<Int>? = null
    }
}
