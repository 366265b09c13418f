/*
 * Routes KickOffEvent messages from the Sly bus to a BaseActivity's ResumeSlyObserver.
 * BaseActivity registers that observer only between onResume and onPause, so kick-off messages
 * reach it only while the page is in the foreground. The weak reference lets the observer, and
 * through it its activity, be collected. Once that happens, incoming messages are ignored.
 */
package com.template.edit.videoeditor.base.mvp;

import android.os.Message;

import com.template.edit.videoeditor.event.KickOffEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class BaseActivity$ResumeSlyObserver$$SlyBinder implements SlyBridge.IMessageHandler {
  private WeakReference<BaseActivity.ResumeSlyObserver> target;

  private SlyBridge messageDispatcher;

  BaseActivity$ResumeSlyObserver$$SlyBinder(BaseActivity.ResumeSlyObserver target,
      SlyBridge messageDispatcher) {
    this.target = new WeakReference<>(target);
    this.messageDispatcher = messageDispatcher;
  }

  public ArrayList<SlyBridge.IMessage> messages() {
    ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();

    messages.add(new SlyBridge.IMessage(KickOffEvent.class, true, false, 0));

    return messages;
  }

  public void handlerMessage(Message msg) {
    BaseActivity.ResumeSlyObserver t = this.target.get();
    if(null == t) {
      return;
    }
    // execute when KickOffEvent
    if(msg.obj instanceof KickOffEvent) {

      // execute invoke method onKickOff
      t.onKickOff((KickOffEvent)msg.obj);
    }
  }
}
