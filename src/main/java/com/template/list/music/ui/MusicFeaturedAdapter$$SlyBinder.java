/*
 * Routes bus messages to a MusicFeaturedAdapter. messages() declares the three event classes it
 * handles, and handlerMessage() hands each incoming message to the adapter method that matches the
 * payload's class. The adapter is held only weakly, so once it has been collected every message is
 * dropped.
 */
package com.template.list.music.ui;

import android.os.Message;

import com.template.list.music.event.MusicDetailEvent;
import com.template.list.music.event.PositionEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
 * 绑定{@link MusicFeaturedAdapter}类，用于消息分发
 */
public class MusicFeaturedAdapter$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Weak, so this binder does not by itself keep the adapter, and the Activity context it holds,
     * reachable.
     */
    private WeakReference<MusicFeaturedAdapter> target;
    private SlyBridge messageDispatcher;

    MusicFeaturedAdapter$$SlyBinder(MusicFeaturedAdapter target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();
        // Each entry pairs an event class with the same flag values and a zero long. The list is
        // rebuilt on every call.
        messages.add(new SlyBridge.IMessage(MusicDetailEvent.class, true, false, 0L));
        messages.add(new SlyBridge.IMessage(PositionEvent.class, true, false, 0L));
        messages.add(new SlyBridge.IMessage(MusicPlayEvent.class, true, false, 0L));
        return messages;
    }

    @Override
    public void handlerMessage(android.os.Message message) {
        MusicFeaturedAdapter targetExit = target.get();
        if (targetExit == null)
            return;

        // These are independent ifs rather than else-if, and a payload that matches none of the
        // three classes is ignored.
        if (message.obj instanceof MusicDetailEvent) {
            targetExit.refreshMusicDownloadState((MusicDetailEvent) message.obj);
        }
        if (message.obj instanceof PositionEvent) {
            targetExit.onMusicPrepareState((PositionEvent) message.obj);
        }
        if (message.obj instanceof MusicPlayEvent) {
            targetExit.onMusicFavoriteEvent((MusicPlayEvent) message.obj);
        }
    }
}
