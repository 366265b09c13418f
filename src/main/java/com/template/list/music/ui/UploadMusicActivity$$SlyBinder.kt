/*
 * Routes Sly bus messages to UploadMusicActivity: it declares interest in MusicItemEvent and
 * forwards each one to onMusicClipResponse.
 */
package com.template.list.music.ui

import android.os.Message
import com.template.list.music.event.MusicItemEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference
import java.util.ArrayList

class `UploadMusicActivity$$SlyBinder`(activity: UploadMusicActivity, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {
    /**
     * Held weakly so the registered binder does not keep a finished activity reachable.
     */
    private var target = WeakReference(activity)

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val messages: ArrayList<SlyBridge.IMessage> = ArrayList()

        messages.add(SlyBridge.IMessage(MusicItemEvent::class.java, true, false, 0L))

        return messages
    }

    override fun handlerMessage(msg: Message) {
        // Once the activity has been collected, incoming messages are dropped.
        val activity = target.get() ?: return

        when (msg.obj) {
            is MusicItemEvent ->
                activity.onMusicClipResponse(msg.obj as MusicItemEvent)
        }
    }
}
