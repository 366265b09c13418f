/*
 * Passes AxisPosition messages from SlyBridge to a MaterialEditBaseActivity, which it holds
 * through a weak reference.
 */
package com.template.list.edit

import android.os.Message
import com.template.edit.resourceselector.resource.AxisPosition
import tv.athena.core.sly.SlyBridge
import java.lang.ref.WeakReference

class `MaterialEditBaseActivity$$SlyBinder` internal constructor(
        activity: MaterialEditBaseActivity,
        private val messageDispatcher: SlyBridge
) : SlyBridge.IMessageHandler {

    /**
     * The weak reference keeps the binder from holding the activity alive. After the activity is
     * collected, handlerMessage drops messages silently.
     */
    private val target: WeakReference<MaterialEditBaseActivity> = WeakReference(activity)

    override fun messages(): ArrayList<SlyBridge.IMessage> {
        return arrayListOf(
                SlyBridge.IMessage(AxisPosition::class.java, true, false, 0L)
        )
    }

    override fun handlerMessage(message: Message) {
        val activity = target.get() ?: return

        when (message.obj) {
            is AxisPosition -> {
                activity.onReourceSelectorUpdateItemEvent(message.obj as AxisPosition)
            }
        }
    }
}
