/*
 * Routes Sly messages to a HomeStickyDialog. messages() declares the two event types it accepts,
 * and handlerMessage checks each message object's type and calls the matching subscriber method.
 */
package com.template.edit.videoeditor.dialog.popupwindow

import android.os.Message
import java.lang.ref.WeakReference
import tv.athena.core.sly.SlyBridge

class `HomeStickyDialog$$SlyBinder`(dialog: HomeStickyDialog, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Held weakly, so the binder does not keep the dialog alive.
     */
    private val target = WeakReference(dialog)
    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val list = ArrayList<SlyBridge.IMessage>()
        list.add(SlyBridge.IMessage(HomeStickyDialogEvent::class.java, true, false, 0))
        list.add(SlyBridge.IMessage(HomeStickyDialogPageEvent::class.java, true, false, 0))
        return list
    }

    override fun handlerMessage(msg: Message) {
        val targetRef = target.get()
        // Once the dialog has been garbage-collected, incoming messages are dropped.
        if (targetRef == null) {
            return
        }
        // Checked separately, so an object of either event type reaches its handler.
        if (msg.obj is HomeStickyDialogEvent) {
            targetRef.onHomeStickyDialogEvent(msg.obj as HomeStickyDialogEvent)
        }
        if (msg.obj is HomeStickyDialogPageEvent) {
            targetRef.onHomeStickyDialogPageEvent(msg.obj as HomeStickyDialogPageEvent)
        }
    }

}
