package com.yy.mobile.multivlayout

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter

/**
 * One section of a vlayout list: it holds the data item it shows and the context, and names its
 * view type.
 */
abstract class MultiAdapter<T : Any, VH : RecyclerView.ViewHolder> : DelegateAdapter.Adapter<VH>() {
    lateinit var data: T
    lateinit var context: Context

    abstract fun setItemViewType(position: Int): Int

    override fun getItemViewType(position: Int): Int = setItemViewType(position)
}
