/*
 * Forwards SlyBridge messages carrying an AxisPosition to a ThemePhotoActivity: messages()
 * declares that single message type, and handlerMessage hands each matching payload to
 * onReourceSelectorUpdateItemEvent.
 */
package com.elbelix.template

import android.os.Message
import com.template.edit.resourceselector.resource.AxisPosition
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `ThemePhotoActivity$$SlyBinder`(activity: ThemePhotoActivity, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Held weakly so the binder does not keep the activity alive; once it is collected,
     * handlerMessage does nothing.
     */
    private val target = WeakReference<ThemePhotoActivity>(activity)

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val list = ArrayList<SlyBridge.IMessage>()
        list.add(SlyBridge.IMessage(AxisPosition::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(msg: Message) {
        target.get()?.apply {
            if (msg.obj is AxisPosition) {
                onReourceSelectorUpdateItemEvent(msg.obj as AxisPosition)
            }
        }
    }
}
