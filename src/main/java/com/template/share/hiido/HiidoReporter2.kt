/*
 * Sends Hiido statistics events for a share success and for the guide and rating dialogs. Each
 * call builds a fresh Property with key1 set to "FUNNYVIDEO" and passes it to
 * HiidoSDK.reportTimesEvent. Guide events use id "10002" and rating events use "10003". The shown
 * methods send "0001", and the dismissed methods send "0002" with the caller's type string in
 * key2. Nothing is kept between calls.
 */
package com.template.share.hiido

import com.template.util.share.ShareIntent
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

object HiidoReporter2 {

    fun reportShareSuccess(intent: ShareIntent?) {
        val property = Property()
        property.putString("key1", "FUNNYVIDEO")
        // For a null intent only key1 is reported; the six share fields are added only when an
        // intent is present.
        intent?.run {
            property.putString("key2", needPay)
            property.putString("key3", userIsVip)
            property.putString("key4", blStrategy)
            property.putString("key5", biID)
            property.putString("key6", dispatchID)
            property.putString("key7", strategy)
        }

        HiidoSDK.instance().reportTimesEvent(0, "14101", "0052", property)
    }

    fun reportGuideShown(){
        val property = Property()
        property.putString("key1","FUNNYVIDEO")
        HiidoSDK.instance().reportTimesEvent(0,"10002","0001",property)
    }

    fun reportGuideDismissed(type:String){
        val property = Property()
        property.putString("key1","FUNNYVIDEO")
        property.putString("key2",type)
        HiidoSDK.instance().reportTimesEvent(0,"10002","0002",property)
    }

    fun reportRateShown(){
        val property = Property()
        property.putString("key1","FUNNYVIDEO")
        HiidoSDK.instance().reportTimesEvent(0,"10003","0001",property)
    }

    fun reportRateDismissed(type:String){
        val property = Property()
        property.putString("key1","FUNNYVIDEO")
        property.putString("key2",type)
        HiidoSDK.instance().reportTimesEvent(0,"10003","0002",property)
    }

}
