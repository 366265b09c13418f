/*
 * Shows a single settings row with a wrapper's nick and a NiceSpinner of choices. The choices are
 * a fixed first entry followed by the name of each feature in allFeaturesInstance. On bind, the
 * saved index is read from SelectionStore and applied to the spinner. The adapter is also the
 * spinner's listener, so a user's pick is written back under the same storageKey.
 */
package com.duowan.kindsActivity.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.duowan.kindsActivity.R
import com.duowan.kindsActivity.bean.SelectInfo
import com.duowan.kindsActivity.store.SelectionStore
import com.yy.mobile.multivlayout.MultiAdapter

import org.angmarch.views.NiceSpinner

class SelectAdapter : MultiAdapter<SelectInfo, RecyclerView.ViewHolder>(), AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Saved under the key that onBindViewHolder reads back, so the choice survives rebinding.
        SelectionStore.saveSelectedIndex(data.wrapper.storageKey(), position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is SelectVH) return
        with(holder.itemView) {

            findViewById<TextView>(R.id.setting_select_nick).text = data.wrapper.nick()

            // The fixed entry takes position 0, so feature names start at position 1.
            val items = ArrayList<String>().apply { add("获取服务器配置项") }

            // fold keeps appending to the same list and returns it.
            val itemView = (data).wrapper.allFeaturesInstance.fold(items) {
                acc, featureDefine ->
                acc.apply { add(featureDefine.name) }
            }

            findViewById<NiceSpinner>(R.id.setting_select_spinner).run {
                attachDataSource(itemView)
                setSelectedIndex(SelectionStore.getSelectedIndex(data.wrapper.storageKey()))
                setOnItemSelectedListener(this@SelectAdapter)
            }

        }
    }

    override fun setItemViewType(position: Int) = data.type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_setting_select, null)
        return SelectVH(inflate)
    }

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper().apply {
        setMargin(0, 2, 0, 2)
    }

    override fun getItemCount(): Int {
        // Exactly one row, built from the adapter's single data item.
        return 1
    }


    class SelectVH(itemView: View) : RecyclerView.ViewHolder(itemView)
}
