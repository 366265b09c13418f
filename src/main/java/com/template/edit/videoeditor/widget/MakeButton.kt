/*
 * Compound view that shows a free make button, a pay-only panel or a combined pay-or-ad layout
 * depending on the status assigned to it, and turns taps into one of two listener callbacks. The
 * layout is inflated into this frame during construction, and this view handles clicks for all
 * three children. Setting status changes only visibility, so until it is set each child keeps the
 * visibility given in the layout.
 */
package com.template.edit.videoeditor.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.template.edit.R
import com.template.edit.videoeditor.pojo.MakeButtonStatus
import kotlin.jvm.JvmOverloads

class MakeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr), View.OnClickListener{

    var status: MakeButtonStatus? = null
        set(value) {
            field = value
            when(field){
                MakeButtonStatus.FREE -> {
                    findViewById<LinearLayout>(R.id.pro_layout)?.visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.pro_make)?.visibility = View.GONE
                    findViewById<Button>(R.id.make)?.visibility = View.VISIBLE
                }

                MakeButtonStatus.PAY_ONLY -> {
                    findViewById<LinearLayout>(R.id.pro_layout)?.visibility = View.GONE
                    findViewById<Button>(R.id.make)?.visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.pro_make)?.visibility = View.VISIBLE
                }

                MakeButtonStatus.PAY_OR_AD -> {
                    findViewById<LinearLayout>(R.id.pro_layout)?.visibility = View.VISIBLE
                    findViewById<Button>(R.id.make)?.visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.pro_make)?.visibility = View.GONE
                }
                // Null leaves every child's visibility as it was.
                null -> {}
            }
        }

    var listener: MakeClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_make_button, this, true)
        findViewById<LinearLayout>(R.id.pro_layout)?.setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.pro_make)?.setOnClickListener(this)
        findViewById<Button>(R.id.make)?.setOnClickListener(this)
    }

    interface MakeClickListener{
        fun justMake()
        fun gotoSub()
    }

    /**
     * Tells the sender apart by comparing it with fresh lookups. pro_layout leads to justMake,
     * while both pro_make and make lead to gotoSub, so make calls gotoSub in the FREE state too.
     * Any other view does nothing, and so does any tap while listener is null.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<LinearLayout>(R.id.pro_layout)){
            listener?.justMake()
        }else if (v == findViewById<ConstraintLayout>(R.id.pro_make) || v == findViewById<Button>(R.id.make)){
            listener?.gotoSub()
        }
    }


}
