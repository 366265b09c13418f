package com.duowan.kindsActivity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.duowan.kindsActivity.adapter.SelectAdapter
import com.duowan.kindsActivity.bean.SelectInfo
import com.duowan.mobile.kinds2.Kinds

/**
 * The A/B debug screen: one row per experiment, where a variant can be picked instead of the
 * server's value (it takes effect on the next start).
 */
class SettingFeatureActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_feature)
        val list = findViewById<RecyclerView>(R.id.setting_feature_list)
        val layoutManager = VirtualLayoutManager(this)
        val delegateAdapter = DelegateAdapter(layoutManager)
        list.layoutManager = layoutManager
        list.adapter = delegateAdapter
        delegateAdapter.setAdapters(Kinds.featuresWrapper.mapIndexed { index, wrapper ->
            SelectAdapter().also {
                it.data = SelectInfo(wrapper, index)
                it.context = this
            }
        })
    }
}
