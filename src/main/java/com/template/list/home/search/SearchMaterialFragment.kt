/*
 * Fills in the hooks of SearchBaseFragment for template results. It supplies the "material" type
 * key, a two-column staggered grid, the card adapter the home lists use, and the text and picture
 * of the empty state.
 */
package com.template.list.home.search

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.list.home.HomeMaterialSubRecyclerAdapter
import com.template.list.widget.MultiStatusView
import com.template.util.DensityUtils
import com.template.util.recyclerview.GridItemDecoration

/** The template results of a search, as cards in two columns like the home lists. */
class SearchMaterialFragment : SearchBaseFragment<MaterialItem, BaseViewHolder>() {

    override fun getType(): String = "material"

    override fun setRecyclerStyle(recyclerView: RecyclerView) {
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The gap is 6 dp converted to pixels by screen density, for example about 18 px at
        // density 3.
        recyclerView.addItemDecoration(GridItemDecoration(DensityUtils.dip2px(6f)))
    }

    override fun createStatusView(): MultiStatusView = MultiStatusView(requireContext())

    /**
     * activity is null when the fragment is detached, and the adapter receives it as it is.
     */
    override fun createAdapter(): BaseQuickAdapter<MaterialItem, BaseViewHolder> = HomeMaterialSubRecyclerAdapter(activity)

    override fun emptyText(): String = getString(R.string.search_no_result)

    /**
     * Null while the fragment has no context, so the caller must allow for a missing image.
     */
    override fun emptyImage(): Drawable? = context?.let { ContextCompat.getDrawable(it, R.drawable.list_status_empty) }
}
