/*
 * Binds each material card in a list where making is not yet available. Every card's make button
 * gets a disabled style and a coming-soon label, and clicks only raise a coming-soon toast. It
 * overrides the parent sub-list adapter's per-item binding and reads the parent's type,
 * showShadow, mFrom and headerLayoutCount.
 */
package com.template.list.home

import android.support.v4.app.FragmentActivity
import android.util.TypedValue
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.list.widget.CompatMateialCardCell
import com.template.util.CommonUtils
import com.template.util.toast.ToastUtil

internal class HomeMaterialUnMakeRecyclerAdapter(activity: FragmentActivity) : HomeMaterialSubRecyclerAdapter(activity) {

    override fun bindMaterialItem(helper: BaseViewHolder, materialItem: MaterialItem) {
        val position = helper.adapterPosition

        var materialCell: CompatMateialCardCell = helper.getView(R.id.material_card_cell)
        materialCell.bindItem(materialItem, type == "type_holder", showShadow)
        materialCell.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Rapid repeat taps are dropped before any toast is shown.
                if (CommonUtils.isFastDoubleClick()) {
                    return
                }

                if (view.id == R.id.make_click_area || view.id == R.id.make_container) {
                    ToastUtil.showToast(R.string.material_coming)
                } else if (!MaterialItem.TYPE_POSITION.equals(materialItem.biCateType)) {
                    ToastUtil.showToast(R.string.material_coming)
                    return
                }
            }
        })

        materialCell.makeButtonView.setText(R.string.material_coming)
        materialCell.makeButtonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        materialCell.makeButtonView.setBackgroundColor(
                materialCell.resources.getColor(R.color.button_text_color_disable))
        materialCell.makeButtonView.setTextColor(
                materialCell.resources.getColor(R.color.com_bg_pressed_color))

        // The rank is the data position counted from 1. With one header, adapter position 3 gives
        // 3, and the floor of 1 also covers an adapter position of -1 (no position).
        materialCell.bindMakeButton(Math.max(1, position - headerLayoutCount + 1),
                mFrom, type ?: "", 1)
    }
}
