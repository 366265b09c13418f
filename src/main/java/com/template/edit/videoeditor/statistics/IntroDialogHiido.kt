/*
 * Builds analytics properties for a material's intro dialog when it is shown, when an entry is
 * clicked and when a purchase succeeds. Each method fills a new Property with the item's biId as
 * key1 and its subscription model's enum name, such as UNPAY_PAY_ONLY, as key2.
 */
package com.template.edit.videoeditor.statistics

import com.template.edit.videoeditor.pojo.MaterialItem
import com.yy.hiidostatis.defs.obj.Property

class IntroDialogHiido(val item: MaterialItem) {

    fun buySuccess() {
        val property = Property().apply {
            putString("key1", item.biId) // 素材id
            putString("key2", item.subscriptionModel.toString())  //购买方式
        }
    }

    fun itemClick(pos: Int) {
        val property = Property().apply {
            putString("key1", item.biId) // 素材id
            putString("key2", item.subscriptionModel.toString())  //购买方式
            // The position is stored as decimal text, so 2 becomes "2".
            putString("key3", pos.toString())  //位置编号
        }
    }

    fun dialogShow() {
        val property = Property().apply {
            putString("key1", item.biId) // 素材id
            putString("key2", item.subscriptionModel.toString())  //购买方式
        }
    }
}
