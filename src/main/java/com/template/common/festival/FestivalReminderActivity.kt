/*
 * Shows a list of festival strings handed over in the launching intent as a scrolling list. start
 * puts the list under the "festival_list" extra, and onCreate then sets the layout, attaches the
 * adapter and finally reads that extra back and gives it to the adapter.
 */
package com.template.common.festival

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager

import com.template.common.R

import kotlinx.android.synthetic.main.activity_festival_reminder.*

class FestivalReminderActivity : FragmentActivity() {

    private var festivalList: ArrayList<String>? = null
    private val adapter = FestivalAdapter()

    companion object {
        // Launching through this keeps the extra key the same as the one initData reads.
        fun start(context: Context, festivalList: ArrayList<String>) {
            context.startActivity(
                Intent(context, FestivalReminderActivity::class.java)
                    .putStringArrayListExtra("festival_list", festivalList)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_festival_reminder)

        initView(savedInstanceState)

        initData(savedInstanceState)
    }

    private fun initView(savedInstanceState: Bundle?) {
        // The check stops the layout manager and adapter from being set a second time when the
        // view already has an adapter.
        if (contentRv.adapter == null) {
            contentRv.layoutManager = LinearLayoutManager(this)
            contentRv.adapter = adapter
        }
    }

    private fun initData(savedInstanceState: Bundle?) {
        // When the extra is missing, festivalList is null and that null still goes to setNewData.
        festivalList = intent?.getStringArrayListExtra("festival_list")
        adapter.setNewData(festivalList)
    }

}
