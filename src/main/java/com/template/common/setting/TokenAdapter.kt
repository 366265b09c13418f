package com.template.common.setting

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.template.common.R

/** The token click listener of the debug panel under the name DebugActivity uses. */
typealias TokenClickListener = OnTokenAdapterItemClickListener

/** One push channel's token: the channel name and its token. */
class TokenItem(val key: String, val value: String?)

/**
 * Lists the push tokens on the debug panel; a click hands the token to the listener.
 */
class TokenAdapter(private val tokens: List<TokenItem>) : RecyclerView.Adapter<TokenAdapter.Holder>() {
    private var listener: TokenClickListener? = null

    fun setTokenClickListener(listener: TokenClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_debug_token, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = tokens[position]
        holder.text.text = "${item.key}: ${item.value}"
        holder.text.setOnClickListener { listener?.onItemClick(item.value) }
    }

    override fun getItemCount(): Int = tokens.size

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
