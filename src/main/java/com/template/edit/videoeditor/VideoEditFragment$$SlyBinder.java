/*
 * Routes messages posted through the Sly bridge to a VideoEditFragment. messages() registers
 * CameraStateEvent as the one message type this binder handles, and handlerMessage passes each
 * matching message to the host's onRecordStart. The host is held through a WeakReference, so the
 * binder does not keep the fragment alive.
 */
package com.template.edit.videoeditor;

import android.os.Message;

import com.template.edit.videoeditor.event.CameraStateEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

/**
* Generated message collector of  class VideoEditFragment.
* <p>
* 生成的消息接收类，用户不需要手动调用，由 Sly 框架自动使用。
*
* @see SlyBridge
* @see SlyBridge.IMessageHandler
*/
public class VideoEditFragment$$SlyBinder implements SlyBridge.IMessageHandler {

    private WeakReference<VideoEditFragment> target;
    private SlyBridge messageDispatcher;

    VideoEditFragment$$SlyBinder(VideoEditFragment host, SlyBridge messageDispacher) {
        this.target = new WeakReference<>(host);
        this.messageDispatcher = messageDispacher;
    }
    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();
          messages.add(new SlyBridge.IMessage(CameraStateEvent.class,true,false,0L));
        return messages;
    }
    @Override
    public void handlerMessage(Message msg) {
        // Once the fragment has been garbage-collected the message is dropped, so a late event
        // cannot reach a destroyed host.
        VideoEditFragment host = target.get();
        if(host == null) {
            return;
        }
        if (msg.obj instanceof CameraStateEvent) {
            host.onRecordStart((CameraStateEvent)msg.obj);
            return;
        }
    }
}
