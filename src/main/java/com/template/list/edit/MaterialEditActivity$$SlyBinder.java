/*
 * Connects the Sly message bus to MaterialEditActivity. messages() lists the four event classes
 * this activity subscribes to. handlerMessage routes the obj of each delivered Message to the
 * matching activity method by an instanceof check. The activity is held only through a
 * WeakReference, so the binder does not keep a destroyed screen alive. Once it has been collected,
 * incoming messages are dropped.
 */
package com.template.list.edit;

import android.os.Message;

import com.template.list.edit.event.FragmentExitEvent;
import com.template.share.event.CloseShareEvent;
import com.template.share.event.ExitShareEvent;
import com.template.edit.videoeditor.component.camera.EffectSelectEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class MaterialEditActivity$$SlyBinder implements SlyBridge.IMessageHandler {
  private WeakReference<MaterialEditActivity> target;

  private SlyBridge messageDispatcher;

  MaterialEditActivity$$SlyBinder(MaterialEditActivity target, SlyBridge messageDispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;
  }

  @Override
  public ArrayList<SlyBridge.IMessage> messages() {
    ArrayList<SlyBridge.IMessage> subscribedMessages = new ArrayList<>();
    subscribedMessages.add(new SlyBridge.IMessage(CloseShareEvent.class,true,  false,0L));
    subscribedMessages.add(new SlyBridge.IMessage(FragmentExitEvent.class,true,  false,0L));
    subscribedMessages.add(new SlyBridge.IMessage(ExitShareEvent.class,true,  false,0L));
    subscribedMessages.add(new SlyBridge.IMessage(EffectSelectEvent.class,true,  false,0L));
    return subscribedMessages;
  }

  @Override
  public void handlerMessage(Message msg) {
    // A cleared reference means the activity is gone; the message is ignored.
    MaterialEditActivity t = target.get();
    if(t == null) {
      return;
    }
    // The checks are independent ifs rather than else-if; an object of none of the four types does
    // nothing.
    if(msg.obj instanceof CloseShareEvent) {
      t.serverShareBack((CloseShareEvent)msg.obj);
    }
    if(msg.obj instanceof FragmentExitEvent) {
      t.onFragmentExitEvent((FragmentExitEvent)msg.obj);
    }
    if(msg.obj instanceof ExitShareEvent) {
      t.onActivityFinish((ExitShareEvent)msg.obj);
    }
    if(msg.obj instanceof EffectSelectEvent) {
      t.onEffectSelect((EffectSelectEvent)msg.obj);
    }
  }
}
