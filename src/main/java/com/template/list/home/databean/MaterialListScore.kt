package com.template.list.home.databean

import com.template.list.materialresources.pojo.MaterialData
import com.template.util.http.HttpResult
import java.io.Serializable

/**
 * Server reply for one page of a material feed (code 0 means success), cached as the feed's first
 * page.
 */
open class MaterialListScore : HttpResult<MaterialData>(), Serializable

/** The same reply under the name the feed fragments use for the cached first page. */
typealias MaterialListResponse = MaterialListScore
