/*
 * Routes Sly bus messages to a MusicStoreTypeFragment. messages() declares the five event classes
 * the fragment listens for. handlerMessage() forwards each delivered message to the matching
 * fragment method, chosen by the runtime type of its payload. The fragment is held only weakly, so
 * once it is collected, messages are dropped.
 */
package com.template.list.music.ui;

import android.os.Message;

import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicPageEvent;
import com.template.list.music.event.PlayStateEvent;
import com.template.list.music.event.TypedEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class MusicStoreTypeFragment$$SlyBinder implements SlyBridge.IMessageHandler {

    /**
     * A weak reference keeps the binder from holding the fragment in memory; handlerMessage
     * returns early once the reference is cleared.
     */
    private WeakReference<MusicStoreTypeFragment> target;
    private SlyBridge messageDispatcher;

    MusicStoreTypeFragment$$SlyBinder(MusicStoreTypeFragment owner, SlyBridge dispatcher) {
        target = new WeakReference<>(owner);
        messageDispatcher = dispatcher;
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        // Dispatch does not depend on the order of these entries, because handlerMessage picks the
        // method by instanceof on the payload.
        ArrayList messageList = new ArrayList();
        messageList.add(new SlyBridge.IMessage(FlagEvent.class, false, true, 0));
        messageList.add(new SlyBridge.IMessage(PlayStateEvent.class, true, false, 0));
        messageList.add(new SlyBridge.IMessage(MusicCollectEvent.class, true, false, 0));
        messageList.add(new SlyBridge.IMessage(MusicPageEvent.class, true, false, 0));
        messageList.add(new SlyBridge.IMessage(TypedEvent.class, true, false, 0));
        return messageList;
    }

    @Override
    public void handlerMessage(Message msg) {
        MusicStoreTypeFragment owner = target.get();
        if (owner == null) {
            return;
        }
        // These are independent ifs rather than else-if, so each payload is tested against every
        // type; each event class leads to one fragment method.
        if (msg.obj instanceof FlagEvent) {
            owner.refreshMuiscInfoState((FlagEvent) msg.obj);
        }
        if (msg.obj instanceof PlayStateEvent) {
            owner.resetMusicPlayState((PlayStateEvent) msg.obj);
        }
        if (msg.obj instanceof MusicCollectEvent) {
            owner.onMusicCollectionEvent((MusicCollectEvent) msg.obj);
        }
        if (msg.obj instanceof MusicPageEvent) {
            owner.onRequestMusicStoreInfoData((MusicPageEvent) msg.obj);
        }
        if (msg.obj instanceof TypedEvent) {
            owner.onMusicStoreInfoDataError((TypedEvent) msg.obj);
        }
    }
}
