/*
 * Connects Sly messages to MusicCollectionViewModel. It registers interest in MusicCollectEvent
 * and forwards matching messages to onMusicCollectionEvent. The target is held through a
 * WeakReference, so the binder does not keep the ViewModel alive.
 */
package com.template.list.music.ui

import android.os.Message
import tv.athena.core.sly.SlyBridge
import tv.athena.core.sly.SlyBridge.IMessage
import tv.athena.core.sly.SlyBridge.IMessageHandler
import java.lang.ref.WeakReference

/**
 * IMessageHandler binder for the class 'MusicCollectionViewModel'.
 */
class `MusicCollectionViewModel$$SlyBinder`(target: MusicCollectionViewModel, private val messageDispatcher: SlyBridge) : IMessageHandler {

    private val target: WeakReference<MusicCollectionViewModel> = WeakReference(target)

    /**
     * Declares a single message type for this handler.
     */
    override fun messages(): ArrayList<IMessage> {
        val list: ArrayList<IMessage> = ArrayList()
        list.add(IMessage(MusicCollectEvent::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(message: Message) {
        // Messages that arrive after the ViewModel has been garbage-collected are dropped.
        val target = target.get() ?: return
        // Other payload types are ignored.
        if (message.obj is MusicCollectEvent) {
            target.onMusicCollectionEvent(message.obj as MusicCollectEvent)
        }
    }
}
