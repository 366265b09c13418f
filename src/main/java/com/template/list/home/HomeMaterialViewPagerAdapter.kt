/*
 * Supplies the pages of a home tab pager, one sub-fragment per category tab in tabList. The pager
 * calls getItem to build a fragment. It calls instantiateItem to attach the shared video player
 * and record the fragment by position in fragments, and destroyItem removes that record. Because
 * getItemPosition returns POSITION_NONE, each notifyDataSetChanged from updateData or clearData
 * makes the pager rebuild every page. Only the default tab receives defaultMaterial, and setPlayer
 * must run before pages are instantiated for them to get a player.
 */
package com.template.list.home

import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.ViewGroup
import com.template.list.home.databean.MaterialCateTabView
import com.template.list.materialresources.pojo.MaterialData
import com.template.list.widget.VideoPreviewView
import com.template.router.NavigationUtils
import com.template.util.StringUtil
import tv.athena.klog.api.KLog

/**
 * 首页素材分类Fragment适配器
 */
class HomeMaterialViewPagerAdapter(fm: FragmentManager, var tabList: MutableList<MaterialCateTabView>?,
                                   var defaultMaterial: MaterialData?, var from: Int) : FragmentStatePagerAdapter(fm) {

    /**
     * 视频播放器
     */
    private var videoPlayer: VideoPreviewView? = null

    /**
     * Holds live page fragments keyed by pager position. They are added in instantiateItem,
     * removed in destroyItem, and walked by the resume and pause calls.
     */
    private val fragments = HashMap<Int, HomeMaterialSubNewFragment>()

    private var defaultFragment: HomeMaterialSubNewFragment? = null

    /**
     * Serves as the title for placeholder tabs: fifteen spaces whose full range 0..15 carries a
     * light background, so it draws as a blank bar.
     */
    var nameSpan: SpannableStringBuilder? = SpannableStringBuilder("               ")
        .also {
            it.setSpan(BackgroundColorSpan(Color.parseColor("#F2F5F7")), 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

    /**
     * A null list or a null material leaves the current value unchanged. When tabList itself is
     * null, the new list is not stored anywhere.
     */
    fun updateData(list: List<MaterialCateTabView>?, defaultMaterial: MaterialData?) {
        if (list != null) {
            tabList?.clear()
            tabList?.addAll(list)
        }
        if (defaultMaterial != null) {
            this.defaultMaterial = defaultMaterial
        }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        KLog.d(TAG, "getItem, position: $position")
        return HomeMaterialSubNewFragment.newInstance(getMaterialForPosition(position), tabList?.get(position)?.type, from)
    }

    private fun getMaterialForPosition(i: Int): MaterialData? {
        // Example: with tabs [A, B(default), C], only position 1 gets defaultMaterial, and the
        // others start with null.
        return if (i == getDefaultTabPosition() && defaultMaterial != null) {
            defaultMaterial
        } else null
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        KLog.d(TAG, "instantiateItem position: $position")
        // The super call may hand back a fragment restored by the manager instead of one from
        // getItem. Attaching and recording it here covers both cases.
        var fragment: HomeMaterialSubNewFragment = super.instantiateItem(container, position) as HomeMaterialSubNewFragment
        fragment.attachPlayer(videoPlayer)
        fragments[position] = fragment
        if (position == getDefaultTabPosition()) {
            defaultFragment = fragment
        }
        return fragment
    }

    override fun getCount(): Int {
        return tabList?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Tabs of type "type_holder" get the blank span as their title. Other tabs get their name,
        // or the text "null" when the name is missing.
        if (tabList?.get(position)?.type != "type_holder") {
            return tabList?.get(position)?.name ?: "null"
        }
        return nameSpan
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
        if (`object` is HomeMaterialSubFragment) {
            `object`.detachPlayer()
        }
        fragments.remove(position)
    }

    fun resumeAllFragments() {
        for (fragment in fragments) {
            fragment.value.recordTimeWhenResuming()
        }
    }

    fun pauseAllFragments() {
        for (fragment in fragments) {
            fragment.value.reportWhenPausing()
        }
    }

    fun getDefaultTabPosition(): Int {
        tabList?.let {
            // The first tab with defaultTab set wins, and no match or a null list gives 0.
            for ((index, tab) in it.withIndex()) {
                if (tab.defaultTab) {
                    return index
                }
            }
        }
        return 0
    }

    fun clearData() {
        tabList?.clear()
        defaultMaterial = null
        notifyDataSetChanged()
    }

    fun getFragment(position: Int): HomeMaterialSubNewFragment? {
        return fragments[position]
    }

    /**
     * 设置视频播放器
     */
    fun setPlayer(player: VideoPreviewView?) {
        videoPlayer = player
    }

    /**
     * 解除播放器绑定
     */
    fun clearPlayer() {
        videoPlayer = null
    }

    class TabClickListener(var context: Context, var adapter: HomeMaterialViewPagerAdapter) : MaterialCategoryTitleAdapter.ItemClickListener {
        override fun onTabClick(item: MaterialCategoryTitleAdapter.TitleItem, index: Int) {
            KLog.d(TAG, "tab click: $index")
            // The clicked title index is offset by one against tabList, so title 0 reads
            // tabList[1]. A tab with an action navigates there. Otherwise its category opens in
            // TabMaterialActivity with the shared player and the title.
            val thisTabView = adapter.tabList?.get(index + 1)
            if (!StringUtil.isEmpty(thisTabView?.action)) {
                NavigationUtils.jump(thisTabView?.action)
            } else {
                val thisFragment = HomeMaterialSubFragment.newInstance(null, adapter.tabList?.get(index + 1)?.type, adapter.from)
                thisFragment.attachPlayer(adapter.videoPlayer)
                TabMaterialActivity.launch(context, adapter.tabList?.get(index + 1)?.type, adapter.from, adapter.videoPlayer, item.title)
            }
        }

    }

    companion object {
        private const val TAG = "HomeMaterialViewPagerAdapter"
    }

}
