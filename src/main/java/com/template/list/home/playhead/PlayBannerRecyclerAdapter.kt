package com.template.list.home.playhead

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.template.list.R
import com.template.list.home.databean.BannerInfo

/**
 * The banner strip under the content pager: each item's picture and title.
 */
class PlayBannerRecyclerAdapter : BaseQuickAdapter<BannerInfo, BaseViewHolder>(R.layout.item_play_banner) {
    override fun convert(helper: BaseViewHolder, item: BannerInfo) {
        helper.setText(R.id.play_banner_text, item.text)
        Glide.with(helper.itemView.context).load(item.img).into(helper.getView<ImageView>(R.id.play_banner_image))
    }
}

/**
 * The small banner strip shown in the collapsed bar: each item's picture.
 */
class PlayCompatBannerRecyclerAdapter : BaseQuickAdapter<BannerInfo, BaseViewHolder>(R.layout.item_play_compat_banner) {
    override fun convert(helper: BaseViewHolder, item: BannerInfo) {
        Glide.with(helper.itemView.context).load(item.img).into(helper.getView<ImageView>(R.id.play_banner_image))
    }
}
