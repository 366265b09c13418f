/*
 * Shows a small popup above the anchor view as soon as it is constructed, offering crop and
 * replace actions. The constructor inflates the layout and wires both buttons, then measures the
 * content so it can be centred horizontally above the anchor. Each tap calls the optional listener
 * and then dismisses the popup.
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

class ImagePopWindow(context: Context?, v: View) : PopupWindow(context) {
    /**
     * Can be set after the constructor has already shown the popup, because the click lambdas read
     * it only when tapped.
     */
    var clickListener: OnImgPopWindowClickListener? = null
    init {
        // 获取布局View
        val popView = LayoutInflater.from(context).inflate(R.layout.ve_img_pop_window, null, false)
        contentView = popView
        // 设置PopupWindow的宽高
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // 设置PopupWindow外部可触摸
        isOutsideTouchable = true
        //设置背景透明
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val crop = popView.findViewById<View>(R.id.pop_window_crop)
        val replace = popView.findViewById<View>(R.id.pop_window_replace)

        crop.setOnClickListener {
            clickListener?.onCropClick()
            dismiss()
        }
        replace.setOnClickListener {
            clickListener?.onReplaceClick()
            dismiss()
        }

        // 需要先测量，否则获取的宽高为0，再使用getMeasuredHeight()方法
        popView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Example: an anchor at x=100 that is 40 wide and a popup measured 120 wide give x = 100 -
        // (60 - 20) = 60, so both centres sit at 120.
        val location = IntArray(2)
        //获取控件在屏幕的位置
        v.getLocationOnScreen(location)
        // 显示PopupWindow
        showAtLocation(
            v,
            Gravity.NO_GRAVITY,
            location[0] - (popView.measuredWidth / 2 - v.width / 2),
            location[1] - popView.measuredHeight
        )
    }

    interface OnImgPopWindowClickListener{
        fun onCropClick()
        fun onReplaceClick()
    }
}
