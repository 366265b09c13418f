/*
 * Routes a chosen MaterialItem to one of two edit screens, passing list position, origin flag and
 * tab type through unchanged. Server-made items go to MaterialEditServerActivity, the only target
 * that also receives from. All other items go to MaterialEditActivity with two booleans chosen by
 * the calling method.
 */
package com.template.list.edit

import android.content.Context
import com.template.edit.videoeditor.pojo.MaterialItem

class MaterialEditNavigation {
    companion object {
        fun navigate(
            activity: Context,
            item: MaterialItem,
            listPosition: Int,
            fromFlag: Int,
            from: Int,
            tabType: String
        ) {
            // Unlike gotoMaterialEditNew, everything not made on the server opens
            // MaterialEditActivity as an MV master, whatever isMvMaster says.
            if (item.serverMake()) {
                MaterialEditServerActivity.start(activity, item, listPosition, fromFlag, from, tabType)
            } else {
                MaterialEditActivity.start(activity, item, listPosition, fromFlag, tabType, true, false)
            }
        }

        /**
         * Branches are checked in order, so serverMake wins over isMvMaster and a server-made MV
         * master still opens the server screen. Local items pass (true, false) when isMvMaster and
         * (false, true) otherwise, and from is dropped for MaterialEditActivity.
         */
        fun gotoMaterialEditNew(
            activity: Context,
            item: MaterialItem,
            listPosition: Int,
            fromFlag: Int,
            from: Int,
            tabType: String
        ) {
            when {
                item.serverMake() -> {
                    MaterialEditServerActivity.start(
                        activity,
                        item,
                        listPosition,
                        fromFlag,
                        from,
                        tabType
                    )
                }
                item.isMvMaster -> {
                    MaterialEditActivity.start(
                        activity,
                        item,
                        listPosition,
                        fromFlag,
                        tabType,
                        true,
                        false
                    )
                }
                else -> {
                    MaterialEditActivity.start(
                        activity,
                        item,
                        listPosition,
                        fromFlag,
                        tabType,
                        false,
                        true
                    )
                }
            }
        }
    }
}
