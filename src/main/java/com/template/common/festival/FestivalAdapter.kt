/*
 * RecyclerView adapter that binds each string of its list to one TextView row; setNewData swaps
 * the whole list and redraws every row.
 */
package com.template.common.festival

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.template.common.R

/**
 * Lists the festival names of the reminder screen.
 */
class FestivalAdapter : RecyclerView.Adapter<FestivalAdapter.Holder>() {
    private var data: List<String> = emptyList()

    fun setNewData(list: List<String>?) {
        // Null becomes an empty list, so the adapter shows no rows.
        data = list ?: emptyList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_festival_reminder, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = data[position]
    }

    override fun getItemCount(): Int = data.size

    /**
     * The row view itself is the TextView, so binding needs no view lookup.
     */
    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)
}
