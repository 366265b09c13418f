/*
 * Routes Sly bus messages to one fragment: messages() lists the two event types it subscribes to,
 * and handlerMessage passes each matching message object to that fragment's handler for its type.
 * The fragment is held only through a weak reference, so a message that arrives after the fragment
 * has been collected is dropped.
 */
package com.template.list.edit;

import android.os.Message;

import com.template.edit.videoeditor.component.camera.EffectSelectEvent;
import com.template.edit.videoeditor.event.CameraPathEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class MaterialLocalVideoEditFragment$$SlyBinder implements SlyBridge.IMessageHandler {
    private WeakReference<MaterialLocalVideoEditFragment> target;
    private SlyBridge messageDispatcher;
    MaterialLocalVideoEditFragment$$SlyBinder(MaterialLocalVideoEditFragment target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
       ArrayList<SlyBridge.IMessage> filters = new ArrayList<>();
        filters.add(new SlyBridge.IMessage(CameraPathEvent.class, true, false, 0L));
        filters.add(new SlyBridge.IMessage(EffectSelectEvent.class, true, false, 0L));
        return filters;
    }

    @Override
    public void handlerMessage(Message msg) {
        MaterialLocalVideoEditFragment target = this.target.get();
        if (target == null) {
            return;
        }
        // The two checks are independent. Each cast runs only after instanceof has confirmed the
        // payload's type, so a payload of any other type is ignored.
        if (msg.obj instanceof CameraPathEvent) {
            target.onRecordFinish((CameraPathEvent) msg.obj);
        }
        if (msg.obj instanceof EffectSelectEvent) {
            target.onEffectSelect((EffectSelectEvent) msg.obj);
        }
    }
}
