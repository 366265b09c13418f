/*
 * Routes Sly bus messages to an EffectRecordActivity without keeping it alive: messages() declares
 * the two event types it receives, and handlerMessage checks each message payload's type and calls
 * the matching onRecordButtonClick overload, doing nothing once the activity has been garbage
 * collected.
 */
package com.template.edit.videoeditor.record

import android.os.Message
import com.template.edit.videoeditor.event.CameraBackEvent
import com.template.edit.videoeditor.event.ClickRecordButtonEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `EffectRecordActivity$$SlyBinder`(activity: EffectRecordActivity, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * Held weakly so that a registered binder does not keep a finished activity in memory.
     */
    private val target = WeakReference<EffectRecordActivity>(activity)

    override fun messages(): ArrayList<SlyBridge.IMessage> {

        val list = ArrayList<SlyBridge.IMessage>()

        list.add(SlyBridge.IMessage(ClickRecordButtonEvent::class.java, true, false, 0L))
        list.add(SlyBridge.IMessage(CameraBackEvent::class.java, true, false, 0L))


        return list
    }

    override fun handlerMessage(msg: Message) {
        target.get()?.apply {

            if (msg.obj is ClickRecordButtonEvent) {
                onRecordButtonClick(msg.obj as ClickRecordButtonEvent)
            }

            if (msg.obj is CameraBackEvent) {
                onRecordButtonClick(msg.obj as CameraBackEvent)
            }
        }
    }
}
