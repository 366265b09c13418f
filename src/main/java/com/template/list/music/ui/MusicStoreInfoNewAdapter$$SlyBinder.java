/*
 * Routes bus messages to a MusicStoreInfoNewAdapter. messages() declares the three event types it
 * wants, and handlerMessage() passes each arriving event to the adapter method for its type. Once
 * the adapter has been collected, it does nothing.
 */
package com.template.list.music.ui;

import android.os.Message;

import com.template.list.music.event.PositionEvent;
import com.template.list.music.event.MusicDetailEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class MusicStoreInfoNewAdapter$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * Held weakly so that being registered with the dispatcher does not keep the adapter and its
     * context reachable; handlerMessage() checks it for null on each call.
     */
    private WeakReference<MusicStoreInfoNewAdapter> target;

    private SlyBridge messageDispatcher;

    MusicStoreInfoNewAdapter$$SlyBinder(MusicStoreInfoNewAdapter target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> list = new ArrayList<>();
        list.add(new SlyBridge.IMessage(PositionEvent.class, true, false, 0L));
        list.add(new SlyBridge.IMessage(MusicDetailEvent.class, true, false, 0L));
        list.add(new SlyBridge.IMessage(MusicPlayEvent.class, true, false, 0L));
        return list;
    }

    @Override
    public void handlerMessage(Message message) {

        // Resolved once per message so the adapter cannot be collected between the type checks
        // below.
        MusicStoreInfoNewAdapter targetTmp = target.get();
        if (targetTmp == null)
            return;
        if (message.obj instanceof PositionEvent) {
            targetTmp.onMusicPrepareState((PositionEvent) message.obj);
        }
        if (message.obj instanceof MusicDetailEvent) {
            targetTmp.refreshMusicDownloadState((MusicDetailEvent) message.obj);
        }
        if (message.obj instanceof MusicPlayEvent) {
            targetTmp.onMusicFavoriteEvent((MusicPlayEvent) message.obj);
        }

    }
}
