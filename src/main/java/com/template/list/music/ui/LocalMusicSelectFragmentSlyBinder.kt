/*
 * Routes Sly bus messages to the fragment's three @Subscribe methods. It declares the event
 * classes it handles and dispatches each incoming message by the class of its payload.
 */
package com.template.list.music.ui

import android.os.Message
import tv.athena.core.sly.SlyBridge
import com.template.list.music.event.MusicListEvent
import com.template.list.music.event.FlagEvent
import com.template.list.music.event.PlayStateEvent
import java.lang.ref.WeakReference

class `LocalMusicSelectFragment$$SlyBinder` internal constructor(fragment: LocalMusicSelectFragment, private val messageDispatcher: SlyBridge) : SlyBridge.IMessageHandler {

    /**
     * A weak reference means a pending message does not keep a destroyed fragment alive.
     */
    private val target = WeakReference<LocalMusicSelectFragment>(fragment)


    override fun messages(): ArrayList<SlyBridge.IMessage> {
        return arrayListOf(
                SlyBridge.IMessage(MusicListEvent::class.java, true, false, 0L),
                SlyBridge.IMessage(FlagEvent::class.java, false, true, 0L),
                SlyBridge.IMessage(PlayStateEvent::class.java, true, false, 0L)
        )
    }

    override fun handlerMessage(dataBus: Message) {
        // Messages that arrive after the fragment has been collected are dropped.
        val flag = target.get() ?: return
        // There is one type check per event class, run in order. A payload matching none of them
        // is ignored.
        when (val args = dataBus.obj) {
            is MusicListEvent -> flag.onRequestLocalMusicList(args)
        }
        when (val args = dataBus.obj) {
            is FlagEvent -> flag.refreshMusicInfoState(args)
        }
        when (val args = dataBus.obj) {
            is PlayStateEvent -> flag.resetMusicPlayState(args)
        }
    }
}
