/*
 * Connects a BaseActivity to the Sly message bus. messages() lists the two event classes it
 * accepts, and handlerMessage routes each incoming Message to the matching subscriber method by
 * the runtime type of msg.obj. The activity is held only weakly, so the binder does not keep a
 * finished activity in memory.
 */
package com.template.edit.videoeditor.base.mvp;

import android.os.Message;

import com.template.edit.videoeditor.event.EmptyEvent;
import com.template.edit.videoeditor.event.ExportParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class BaseActivity$$SlyBinder implements SlyBridge.IMessageHandler {
  private WeakReference<BaseActivity> target;
  private SlyBridge messageDispatcher;

  BaseActivity$$SlyBinder(BaseActivity target, SlyBridge messageDispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;
  }

  public ArrayList<SlyBridge.IMessage> messages() {
    ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();

    messages.add(new SlyBridge.IMessage(ExportParams.class, true, false, 0));
    messages.add(new SlyBridge.IMessage(EmptyEvent.class, true, false, 0));

    return messages;
  }

  public void handlerMessage(Message msg) {
    BaseActivity t = this.target.get();
    // The activity has been garbage-collected, so the message is dropped silently.
    if(null == t) {
      return;
    }
    // execute when ExportParams
    if(msg.obj instanceof ExportParams) {

      // execute invoke method onReceiveVideoShareMessage
      t.onReceiveVideoShareMessage((ExportParams)msg.obj);
    }

    // execute when EmptyEvent
    if(msg.obj instanceof EmptyEvent) {

      // execute invoke method onPublishFail
      t.onPublishFail((EmptyEvent)msg.obj);
    }
  }
}
