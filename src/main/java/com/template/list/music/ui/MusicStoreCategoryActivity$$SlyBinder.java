/*
 * Delivers Sly messages to a MusicStoreCategoryActivity held weakly. messages() declares
 * MusicItemEvent as the only accepted type, and handlerMessage forwards such a message to
 * onMusicClipResponse.
 */
package com.template.list.music.ui;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;
import tv.athena.core.sly.SlyBridge.IMessage;
import tv.athena.core.sly.SlyBridge.IMessageHandler;
import com.template.list.music.event.MusicItemEvent;

/**
 * com.template.list.music.ui.MusicStoreCategoryActivity sly MessageDispatcher
 */
public class MusicStoreCategoryActivity$$SlyBinder implements IMessageHandler {

    /**
     * Weak reference, so the binder never extends the activity's lifetime; once the activity is
     * collected, handlerMessage does nothing.
     */
    private WeakReference<MusicStoreCategoryActivity> target;

    private SlyBridge messageDispatcher;

    MusicStoreCategoryActivity$$SlyBinder(MusicStoreCategoryActivity target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }


    @Override
    public ArrayList<IMessage> messages() {
        ArrayList<IMessage> messages = new ArrayList<IMessage>();

        messages.add(new IMessage(MusicItemEvent.class, true, false, 0L));

        return messages;
    }

    @Override
    public void handlerMessage(Message message) {
        MusicStoreCategoryActivity target = this.target.get();
        if (target == null) {
            return;
        }
        // Payloads of any other type are ignored.
        if (message.obj instanceof MusicItemEvent) {
            target.onMusicClipResponse((MusicItemEvent) message.obj);
        }
    }
}
