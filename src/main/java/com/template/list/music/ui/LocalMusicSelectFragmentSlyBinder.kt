package com.template.list.music.ui

import android.os.Message
import tv.athena.core.sly.if_
import com.template.list.music.event.IMusicStoreClient_onRequestLocalMusicList_EventArgs
import com.template.list.music.event.IMusicStoreClient_refreshMuiscInfoState_EventArgs
import com.template.list.music.event.IMusicStoreClient_resetMusicPlayState_EventArgs
import java.lang.ref.WeakReference

class `LocalMusicSelectFragment$$SlyBinder` internal constructor(fragment: LocalMusicSelectFragment, private val messageDispatcher: if_) : if_.if__2 {

    /**
     * Held weakly so the binder does not keep a destroyed fragment alive; messages arriving after
     * it is collected are dropped.
     */
    private val target = WeakReference<LocalMusicSelectFragment>(fragment)


    /**
     * One entry per event type handled below; a new handler needs a matching entry here.
     */
    override fun messages(): ArrayList<if_.do_> {
        return arrayListOf(
                if_.do_(IMusicStoreClient_onRequestLocalMusicList_EventArgs::class.java, true, false, 0L),
                if_.do_(IMusicStoreClient_refreshMuiscInfoState_EventArgs::class.java, false, true, 0L),
                if_.do_(IMusicStoreClient_resetMusicPlayState_EventArgs::class.java, true, false, 0L)
        )
    }

    override fun handlerMessage(dataBus: Message) {
        val flag = target.get() ?: return
        // Each block tests one type, so a message matching none of them is ignored.
        when (val args = dataBus.obj) {
            is IMusicStoreClient_onRequestLocalMusicList_EventArgs -> flag.onRequestLocalMusicList(args)
        }
        when (val args = dataBus.obj) {
            is IMusicStoreClient_refreshMuiscInfoState_EventArgs -> flag.refreshMusicInfoState(args)
        }
        when (val args = dataBus.obj) {
            is IMusicStoreClient_resetMusicPlayState_EventArgs -> flag.resetMusicPlayState(args)
        }
    }
}
