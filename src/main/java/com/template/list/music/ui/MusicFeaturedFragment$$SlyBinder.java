/*
 * Connects a MusicFeaturedFragment to the Sly message bus. messages() lists the seven event
 * classes the fragment subscribes to, and handlerMessage() routes each delivered message to the
 * matching handler method on the fragment. The fragment is held only weakly, so the binder never
 * keeps it alive, and messages are dropped once it is gone.
 */
package com.template.list.music.ui;

import android.os.Message;

import com.template.list.music.event.FlagEvent;
import com.template.list.music.event.MusicDetailEvent;
import com.template.list.music.event.MusicPageEvent;
import com.template.list.music.event.NavListEvent;
import com.template.list.music.event.PlayStateEvent;
import com.template.list.music.event.TypedEvent;
import tv.athena.core.sly.SlyBridge;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicFeaturedFragment$$SlyBinder implements SlyBridge.IMessageHandler {
    private SlyBridge messageDispatcher;

    /**
     * Weak so that a binder which outlives the fragment does not pin it in memory; handlerMessage
     * checks for a cleared reference before dispatching.
     */
    private WeakReference<MusicFeaturedFragment> target;

    MusicFeaturedFragment$$SlyBinder(MusicFeaturedFragment target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();

        messages.add(new SlyBridge.IMessage(NavListEvent.class, true, false, 0));
        // FlagEvent is the only entry registered with its two boolean arguments swapped relative
        // to the other six.
        messages.add(new SlyBridge.IMessage(FlagEvent.class, false, true, 0));
        messages.add(new SlyBridge.IMessage(MusicPageEvent.class, true, false, 0));
        messages.add(new SlyBridge.IMessage(TypedEvent.class, true, false, 0));
        messages.add(new SlyBridge.IMessage(MusicDetailEvent.class, true, false, 0));
        messages.add(new SlyBridge.IMessage(MusicCollectEvent.class, true, false, 0));
        messages.add(new SlyBridge.IMessage(PlayStateEvent.class, true, false, 0));

        return messages;
    }

    @Override
    public void handlerMessage(Message message) {
        // If the fragment has already been garbage collected, the message is ignored without any
        // error.
        MusicFeaturedFragment targetObject = target.get();

        if (targetObject == null) {
            return;
        }

        // These are independent ifs rather than else-ifs, so an object that is an instance of
        // several listed types, such as a subclass, reaches each matching handler in turn.
        if (message.obj instanceof NavListEvent) {
            targetObject.onRequestMusicStoreNavInfo((NavListEvent) message.obj);
        }
        if (message.obj instanceof FlagEvent) {
            targetObject.refreshMusicInfoState((FlagEvent) message.obj);
        }
        if (message.obj instanceof MusicPageEvent) {
            targetObject.onRequestMusicStoreInfoData((MusicPageEvent) message.obj);
        }
        if (message.obj instanceof TypedEvent) {
            targetObject.onMusicStoreInfoDataError((TypedEvent) message.obj);
        }
        if (message.obj instanceof MusicDetailEvent) {
            targetObject.refreshMusicDownloadState((MusicDetailEvent) message.obj);
        }
        if (message.obj instanceof MusicCollectEvent) {
            targetObject.onMusicCollectionEvent((MusicCollectEvent) message.obj);
        }
        if (message.obj instanceof PlayStateEvent) {
            targetObject.resetMusicPlayState((PlayStateEvent) message.obj);
        }
    }
}
