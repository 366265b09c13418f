/*
 * Forwards Sly bus messages to a ResourceSelectorFragment. messages() registers interest in
 * AxisPosition, and handlerMessage passes each AxisPosition payload to the fragment's item-update
 * handler. The fragment is held weakly, so once it has been collected, delivery returns without
 * doing anything.
 */
package com.template.edit.resourceselector.resource;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.sly.SlyBridge;

public class ResourceSelectorFragment$$SlyBinder implements SlyBridge.IMessageHandler {

    private SlyBridge messageDispatcher;
    private WeakReference<ResourceSelectorFragment> target;

    ResourceSelectorFragment$$SlyBinder(ResourceSelectorFragment target, SlyBridge messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyBridge.IMessage> messages() {
        ArrayList<SlyBridge.IMessage> messages = new ArrayList<>();
        messages.add(new SlyBridge.IMessage(AxisPosition.class,true,false,0L));

        return messages;
    }

    @Override
    public void handlerMessage(Message msg) {
        final ResourceSelectorFragment target = this.target.get();
        if (target == null)
            return;

        // Payloads of any other type are dropped. One registered message type means one branch
        // here.
        if(msg.obj instanceof AxisPosition){
            target.onReourceSelectorUpdateItemEvent((AxisPosition) msg.obj);
            return;
        }
    }
}
