/*
 * Delivers Sly messages to a MusicStoreSearchActivity. messages() lists the three message types it
 * accepts. handlerMessage checks message.obj against each type and calls the matching subscriber
 * method on the activity. The activity is held weakly, so this handler never keeps a finished
 * screen alive; once the activity is collected, its messages are dropped.
 */
package com.template.list.music.ui;

import android.os.Message;

import com.template.list.music.event.MusicItemEvent;
import com.template.list.music.event.MusicStoreSearchResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;
import tv.athena.core.sly.SlyBridge.IMessage;
import tv.athena.core.sly.SlyBridge.IMessageHandler;

/**
 * com.template.list.music.ui.MusicStoreSearchActivity sly MessageDispatcher
 */
public class MusicStoreSearchActivity$$SlyBinder implements IMessageHandler {

    /**
     * Weak, so the activity can be collected while still registered; get() then yields null.
     */
    private WeakReference<MusicStoreSearchActivity> target;

    MusicStoreSearchActivity$$SlyBinder(MusicStoreSearchActivity target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
    }

    @Override
    public ArrayList<IMessage> messages() {
        ArrayList<IMessage> messages = new ArrayList<IMessage>();
        // Each entry here pairs with one instanceof branch in handlerMessage; the three entries
        // take the same flags.
        messages.add(new IMessage(MusicStoreSearchResponse.class, true, false, 0L));
        messages.add(new IMessage(MusicItemEvent.class, true, false, 0L));
        messages.add(new IMessage(MusicCollectEvent.class, true, false, 0L));
        return messages;
    }

    @Override
    public void handlerMessage(Message message) {
        MusicStoreSearchActivity target = this.target.get();
        // A collected activity means the screen is gone, so the message is dropped rather than
        // delivered.
        if (target == null) {
            return;
        }
        if (message.obj instanceof MusicStoreSearchResponse) {
            target.onSearchResponse((MusicStoreSearchResponse) message.obj);
        }
        if (message.obj instanceof MusicCollectEvent) {
            target.onMusicCollectEvent((MusicCollectEvent) message.obj);
        }
        if (message.obj instanceof MusicItemEvent) {
            target.onMusicClipResponse((MusicItemEvent) message.obj);
        }
    }
}
