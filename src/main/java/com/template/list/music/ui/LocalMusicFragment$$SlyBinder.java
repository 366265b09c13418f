/*
 * Routes Sly bus messages to a LocalMusicFragment. messages() declares the two event classes this
 * binder takes, each with its own flag pair and a 0L value. handlerMessage hands each incoming
 * Message whose obj is one of those events to the matching fragment method.
 */
package com.template.list.music.ui;

import android.os.Message;

import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicListEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LocalMusicFragment$$SlyBinder implements tv.athena.core.sly.SlyBridge.IMessageHandler {

    /**
     * Held weakly so this binder does not keep the fragment alive. Once it has been collected,
     * get() returns null and handlerMessage drops the message.
     */
    private WeakReference<LocalMusicFragment> target;

    private tv.athena.core.sly.SlyBridge messageDispatcher;

    LocalMusicFragment$$SlyBinder(LocalMusicFragment target, tv.athena.core.sly.SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<tv.athena.core.sly.SlyBridge.IMessage> messages() {
        ArrayList<tv.athena.core.sly.SlyBridge.IMessage> messageList = new ArrayList<>();
        messageList.add(new tv.athena.core.sly.SlyBridge.IMessage(MusicListEvent.class, true, false, 0L));
        messageList.add(new tv.athena.core.sly.SlyBridge.IMessage(FlagEvent.class, false, true, 0L));
        return messageList;
    }

    @Override
    public void handlerMessage(Message msg) {
        LocalMusicFragment target = this.target.get();
        if (target == null) {
            return;
        }
        // The two instanceof checks are independent, so an object of either event type reaches
        // exactly its own handler.
        if (msg.obj instanceof MusicListEvent) {
            target.onRequestLocalMusicList((MusicListEvent) msg.obj);
        }
        if (msg.obj instanceof FlagEvent) {
            target.refreshMuiscInfoState((FlagEvent) msg.obj);
        }
    }
}
