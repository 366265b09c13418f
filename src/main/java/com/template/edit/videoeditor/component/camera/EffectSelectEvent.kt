/*
 * Event that carries the material item list; getSelectIndex returns the first item marked
 * selected, or -1.
 */
package com.template.edit.videoeditor.component.camera

import tv.athena.core.sly.SlyMessage

class EffectSelectEvent(val materialItemList: MutableList<MaterialItemInfo>) : SlyMessage {
    //获取当前选中
    fun getSelectIndex(): Int {
        materialItemList.forEachIndexed { index, materialItemInfo ->
            if (materialItemInfo.selected) return index
        }
        return -1
    }
}
