/*
 * Routes Sly messages to a MusicStoreActivity without keeping it alive. messages() lists the two
 * event classes this handler accepts, each with the same flag values. handlerMessage resolves the
 * weakly held activity and passes a MusicItemEvent to onMusicClipResponse and a NavInfoEvent to
 * onOpenMusicNavTab.
 */
package com.template.list.music.ui;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;
import tv.athena.core.sly.SlyBridge.IMessage;
import tv.athena.core.sly.SlyBridge.IMessageHandler;
import com.template.list.music.event.MusicItemEvent;
import com.template.list.music.event.NavInfoEvent;

/**
 * com.template.list.music.ui.MusicStoreActivity sly MessageDispatcher
 */
public class MusicStoreActivity$$SlyBinder implements IMessageHandler {

    /**
     * Weak reference, so the binder does not keep a finished activity from being collected.
     */
    private WeakReference<MusicStoreActivity> target;

    private SlyBridge messageDispatcher;

    MusicStoreActivity$$SlyBinder(MusicStoreActivity target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }


    @Override
    public ArrayList<IMessage> messages() {
        ArrayList<IMessage> messages = new ArrayList<IMessage>();

        messages.add(new IMessage(MusicItemEvent.class, true, false, 0L));

        messages.add(new IMessage(NavInfoEvent.class, true, false, 0L));

        return messages;
    }

    @Override
    public void handlerMessage(Message message) {
        // Once the activity has been collected, the message is dropped silently.
        MusicStoreActivity target = this.target.get();
        if (target == null) {
            return;
        }
        // The two type checks are independent, and a payload of any other type reaches neither
        // method.
        if (message.obj instanceof MusicItemEvent) {
            target.onMusicClipResponse((MusicItemEvent) message.obj);
        }
        if (message.obj instanceof NavInfoEvent) {
            target.onOpenMusicNavTab((NavInfoEvent) message.obj);
        }
    }
}
