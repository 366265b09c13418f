package com.template.list.home.materialdetail.adapter

/**
 * Cards of the material detail list. Keeps the search text the shown cards were found with.
 */
class MaterialCardRecyclerViewAdapter {
    companion object {
        @JvmStatic
        var currentTag: String? = null
    }
}
