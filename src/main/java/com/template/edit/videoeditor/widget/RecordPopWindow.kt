/*
 * Builds and immediately shows a popup above the anchor view whose whole content acts as a single
 * replace action. The content is measured before showing so the popup can be centred horizontally
 * over the anchor and placed above it with a small gap. A tap calls the optional listener and then
 * dismisses the popup.
 */
package com.template.edit.videoeditor.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.template.edit.R
import com.template.util.DensityUtils

class RecordPopWindow(context: Context?, v: View) : PopupWindow(context) {
    /**
     * Can be set after construction, because the click lambda reads it only when tapped.
     */
    var clickListener: OnRecordPopWindowClickListener? = null
    init {
        // 获取布局View
        val popView = LayoutInflater.from(context).inflate(R.layout.ve_record_pop_window, null, false)
        contentView = popView
        // 设置PopupWindow的宽高
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // 设置PopupWindow外部可触摸
        isOutsideTouchable = true
        //设置背景透明
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val root = popView.findViewById<View>(R.id.pop_window_root)

        root.setOnClickListener {
            clickListener?.onReplaceClick()
            dismiss()
        }

        // 需要先测量，否则获取的宽高为0，再使用getMeasuredHeight()方法
        popView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The vertical position is the anchor's top minus the popup height minus 6 dp. For
        // example, a top of 500 and a height of 80, with 6 dp converting to 18 px, give y = 402.
        val location = IntArray(2)
        //获取控件在屏幕的位置
        v.getLocationOnScreen(location)
        // 显示PopupWindow
        showAtLocation(
            v,
            Gravity.NO_GRAVITY,
            location[0] - (popView.measuredWidth / 2 - v.width / 2),
            location[1] - popView.measuredHeight - DensityUtils.dip2px(6f)
        )
    }

    interface OnRecordPopWindowClickListener{
        fun onReplaceClick()
    }
}
