package com.template.list.materialresources.pojo

import com.template.edit.videoeditor.pojo.MaterialItem
import java.io.Serializable

/**
 * One page of a material feed as the server sends it. Passed between fragments as a Serializable
 * argument. activePositions and collectionPositions are the feed positions of the activity and
 * collection entries shown in the list header.
 */
class MaterialData : Serializable {
    var list: MutableList<MaterialItem>? = null
    var totalCount: Int = 0
    var totalPageCount: Int = 0
    var nextCursor: String? = null
    var activePositions: MutableList<Int>? = null
    var collectionPositions: MutableList<Int>? = null

    fun hasHeader(): Boolean = !activePositions.isNullOrEmpty() || !collectionPositions.isNullOrEmpty()

    override fun toString(): String {
        return "MaterialData(size=${list?.size}, totalCount=$totalCount, totalPageCount=$totalPageCount, nextCursor=$nextCursor)"
    }
}
