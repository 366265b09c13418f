/*
 * Inflates the search bar layout into a horizontal LinearLayout and keeps the field, the clear
 * button and the search button. One TextWatcher forwards every text change of the field to an
 * optional listener and shows the clear button only while there is text. Tapping clear empties the
 * field, which runs the watcher first, and then tells the listener. Only one listener is held, and
 * setSearchEditChangeListener replaces it.
 */
package com.template.list.home.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.template.list.R

/**
 * Title bar of the search page: back, the search field with its clear button, and the search
 * button. Text changes, clear and back go to the ISearchEditChangeListener.
 */
class SearchEditTitleBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    interface ISearchEditChangeListener {
        fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
        fun onTextChanged2(s: CharSequence?, start: Int, before: Int, count: Int)
        fun afterTextChanged(s: Editable?)
        fun onClearClicked()
        fun onBackClicked()
    }

    /**
     * Public and nullable so hosts can reach these views; each stays null only if the layout lacks
     * its id.
     */
    var searchEdit: EditText? = null
    var deleteKeywordBtn: View? = null
    var searchBtn: View? = null
    private var listener: ISearchEditChangeListener? = null

    /**
     * Kept in a field so that removeTextWatcher can detach the same instance that init added.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            listener?.beforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The clear button shows while there is text.
            deleteKeywordBtn?.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            listener?.onTextChanged2(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable?) {
            listener?.afterTextChanged(s)
        }
    }

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.search_edit_title_bar_layout, this, true)
        searchEdit = findViewById(R.id.search_edit)
        deleteKeywordBtn = findViewById(R.id.search_delete_keyword)
        searchBtn = findViewById(R.id.search_btn)
        searchEdit?.addTextChangedListener(textWatcher)
        deleteKeywordBtn?.setOnClickListener {
            // setText("") runs the watcher first, so the listener gets onTextChanged2 with empty
            // text and the clear button hides before onClearClicked is called.
            searchEdit?.setText("")
            listener?.onClearClicked()
        }
        findViewById<View>(R.id.search_back)?.setOnClickListener { listener?.onBackClicked() }
    }

    fun setSearchEditChangeListener(listener: ISearchEditChangeListener?) {
        this.listener = listener
    }

    /**
     * After this, text changes neither reach the listener nor toggle the clear button; clear and
     * back clicks still reach the listener.
     */
    fun removeTextWatcher() {
        searchEdit?.removeTextChangedListener(textWatcher)
    }
}
