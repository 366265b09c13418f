package com.template.edit.videoeditor.component.camera

import com.template.edit.videoeditor.pojo.MaterialItem
import java.io.Serializable

/**
 * A material in the camera's effect list: whether it is the selected one, and how far its
 * download has come (progress from 0 to 1).
 */
class MaterialItemInfo @JvmOverloads constructor(val materialItem: MaterialItem, var selected: Boolean = false) : Serializable {

    enum class DownloadState {
        NONE,
        DOWNLOADING,
        DOWNLOADED
    }

    var downloadState: DownloadState? = null

    var progress: Float = 0f
}
