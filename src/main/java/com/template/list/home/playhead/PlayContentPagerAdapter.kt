/*
 * Feeds a ViewPager with banner images and reports a fixed large page count so paging seems
 * endless, mapping each page position back onto the item list by modulo. setData replaces the
 * items and refreshes the pager, and taps go to the registered listener.
 */
package com.template.list.home.playhead

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.template.list.home.databean.BannerInfo
import com.template.util.CommonUtils

class PlayContentPagerAdapter : PagerAdapter() {

    // large page count so the pager appears to loop endlessly
    private val LOOP_COUNT = 1000
    private var playItems: ArrayList<BannerInfo> = ArrayList()
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setData(playItems: List<BannerInfo>){
        this.playItems.clear()
        this.playItems.addAll(playItems)
        notifyDataSetChanged()

    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        // With no items, a single blank page is reported, and instantiateItem returns a plain View
        // for it.
        if (playItems.isEmpty()) {
            return 1
        }
        return LOOP_COUNT
    }

    override fun getItemPosition(obj: Any): Int {
        return if (playItems.contains(obj)) {
            playItems.indexOf(obj)
        } else POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (playItems.isEmpty()){
            return View(container.context)
        }
        val img = ImageView(container.context)
        // For example, with 3 items, page 7 shows item 7 % 3 = 1.
        val bannerInfo = playItems[position % playItems.size]
        PlayHeadEvents.onBannerInstantiated(bannerInfo)
        Glide.with(container.context).load(bannerInfo.img)
                .into(img)
        img.scaleType = ImageView.ScaleType.CENTER_CROP
        img.setOnClickListener{
            // A tap that comes too soon after a previous one is dropped.
            if (CommonUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }

            // The listener receives the raw pager position, not the index within the item list.
            onItemClickListener?.onItemClick(position, bannerInfo)
        }
        container.addView(img)
        return img
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: BannerInfo)
    }
}
