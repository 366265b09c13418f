/*
 * Routes MusicPlayEvent messages from a SlyBridge dispatcher to a MusicClipCompoent. messages()
 * declares that single event type, and handlerMessage passes each matching message object to
 * playMusicRefresh. The component is held through a WeakReference, so once it has been collected,
 * messages are dropped without error.
 */
package com.template.list.music.ui;

import android.os.Message;

import com.template.list.music.event.MusicPlayEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class MusicClipCompoent$$SlyBinder implements SlyBridge.IMessageHandler {

  private WeakReference<MusicClipCompoent> target;
  private SlyBridge messageDispatcher;

  MusicClipCompoent$$SlyBinder(MusicClipCompoent component, SlyBridge dispatcher) {
    this.target = new WeakReference<>(component);
    this.messageDispatcher = dispatcher;
  }

  @Override
  public ArrayList<SlyBridge.IMessage> messages() {
    ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();
    messages.add(new SlyBridge.IMessage(MusicPlayEvent.class, false, true, 0L));
    return messages;
  }

  @Override
  public void handlerMessage(Message message) {
    MusicClipCompoent component = this.target.get();
    if (component != null) {
      if (message.obj instanceof MusicPlayEvent) {
        component.playMusicRefresh((MusicPlayEvent) message.obj);
      }

    }
  }
}
