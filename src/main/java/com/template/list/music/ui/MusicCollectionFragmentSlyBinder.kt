/*
 * Passes PlayStateEvent messages from SlyBridge to MusicCollectionFragment.tryStopAllMusic.
 * messages() declares that one event type, and handlerMessage finds the fragment through a weak
 * reference, dropping the message if the fragment is gone.
 */
package com.template.list.music.ui

import android.os.Message
import com.template.list.music.event.PlayStateEvent
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference
import java.util.ArrayList

class `MusicCollectionFragment$$SlyBinder`(fragment: MusicCollectionFragment, messageDispatcher: SlyBridge)
    : SlyBridge.IMessageHandler {

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        val messageList = ArrayList<SlyBridge.IMessage>()
        messageList.add(SlyBridge.IMessage(PlayStateEvent::class.java, true, false, 0L))
        return messageList
    }

    private var messageDispatcher = messageDispatcher
    /**
     * The weak reference means this binder does not keep a destroyed fragment in memory.
     */
    private var target = WeakReference<MusicCollectionFragment>(fragment)
    override fun handlerMessage(message: Message) {
        val targetFragment = target.get() ?: return
        if (message.obj is PlayStateEvent) {
            targetFragment.tryStopAllMusic(message.obj as PlayStateEvent)
        }
    }
}
