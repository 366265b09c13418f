package com.template.list.widget

import com.template.edit.videoeditor.pojo.MaterialItem

/**
 * A card of the recommendation grid: the material, its index in the list and the vertical span
 * (top, bottom) the adapter reckons for it from the cell height.
 */
class RecommendMaterialItem(val item: MaterialItem, val index: Int, val top: Int, val bottom: Int)
