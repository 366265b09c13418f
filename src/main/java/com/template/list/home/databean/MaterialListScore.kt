package com.template.list.home.databean

import com.template.list.materialresources.pojo.MaterialData
import java.io.Serializable

/**
 * Server reply for one page of a material feed; code 0 means success.
 */
open class MaterialListScore : Serializable {
    var code: Int = 0
    var msg: String? = null
    var data: MaterialData = MaterialData()
}

/** The same reply under the name the feed fragments use for the cached first page. */
typealias MaterialListResponse = MaterialListScore
