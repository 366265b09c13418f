/*
 * Shows an array of title items as centered text views with the item's icon above the text, and
 * passes taps to an optional listener. setData replaces the whole array and redraws every row. The
 * listener is a public property that each click reads when it fires, so it can be swapped at any
 * time.
 */
package com.template.list.home

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

/**
 * Strip of category titles under the home tabs. A click hands the item and its index to the
 * listener, which opens that category.
 */
class MaterialCategoryTitleAdapter(var listener: ItemClickListener? = null) : RecyclerView.Adapter<MaterialCategoryTitleAdapter.TitleHolder>() {

    private var items: Array<TitleItem>? = null

    fun setData(data: Array<TitleItem>?) {
        items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleHolder {
        val text = TextView(parent.context)
        text.gravity = Gravity.CENTER
        return TitleHolder(text)
    }

    override fun onBindViewHolder(holder: TitleHolder, position: Int) {
        // The not-null assertion holds because getItemCount is 0 while items is null, so no row is
        // bound then.
        val item = items!![position]
        holder.text.text = item.title
        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, item.iconResID, 0, 0)
        // adapterPosition is read when the click happens, so it follows moves made after binding;
        // it can be -1 (NO_POSITION) while the row is being removed.
        holder.text.setOnClickListener { listener?.onTabClick(item, holder.adapterPosition) }
    }

    class TitleHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    class TitleItem(val iconResID: Int, val title: String, val animationDrawable: AnimationDrawable?)

    interface ItemClickListener {
        fun onTabClick(item: TitleItem, index: Int)
    }
}
