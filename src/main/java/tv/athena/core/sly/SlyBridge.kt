/*
 * Routes SlyMessage objects to handler objects built per observer, running each delivery on the
 * sender's thread, the main looper or a dedicated I/O HandlerThread. register reflects over
 * @Subscribe methods and creates a "$$SlyBinder" instance for each declaring class. It keeps those
 * handlers per observer in slyCenter and indexes their IMessage entries by event class in
 * messageCenter. sendMessage looks up the message's exact runtime class there, and unregister
 * removes the observer's handlers from both maps.
 */
package tv.athena.core.sly

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import tv.athena.annotation.Subscribe

object SlyBridge : Handler.Callback {

    /**
     * Started in init; every entry that is neither sync nor mainThread runs in order on this
     * single thread.
     */
    private val ioThread = HandlerThread("SlyBridgeIOThread")
    private val mMainHandler = Handler(Looper.getMainLooper(), this)
    private val ioHandler: Handler

    /**
     * Keys are event classes; each inner map holds one IMessage per handler, so subscribing the
     * same handler again overwrites its entry.
     */
    private val messageCenter =
        ConcurrentHashMap<Class<*>, HashMap<IMessageHandler, IMessage>>()
    /**
     * An observer present here is already registered, and register refuses it a second time.
     */
    private val slyCenter = ConcurrentHashMap<Any, ArrayList<IMessageHandler>>()
    /**
     * This fair lock lets sends run together while subscribe and unSubscribe change the index
     * exclusively.
     */
    private val lock = ReentrantReadWriteLock(true)

    /**
     * sync takes precedence over mainThread, and delay only applies to posted deliveries.
     */
    class IMessage constructor(
        var event: Class<*>, var mainThread: Boolean,
        var sync: Boolean, var delay: Long
    )

    interface IMessageHandler {
        // subscribe and unSubscribe both call this, so it must list the same events each time for
        // removal to be complete.
        fun messages(): ArrayList<IMessage>
        fun handlerMessage(msg: Message)
    }

    init {
        ioThread.start()
        ioHandler = Handler(ioThread.looper, this@SlyBridge)
    }

    fun sendMessage(message: SlyMessage) {
        lock.readLock().lock()
        try {
        // The read lock keeps the inner HashMap from being changed while it is iterated.
        messageCenter[message.javaClass]?.forEach { entry ->
            val sync = entry.value.sync
            val mainThread = entry.value.mainThread
            val delay = entry.value.delay
            // Each handler gets its own Message, but all of them share the same SlyMessage in obj.
            val msg = Message().apply { obj = message }
            // For example, sync=false, mainThread=true and delay=500 posts to the main looper 500
            // ms later, while a delay of 0 or less posts at once.
            if (sync) {
                entry.key.handlerMessage(msg)
            } else if (mainThread) {
                // Obtaining with a Runnable sets it as the callback, so the Handler runs the task
                // instead of handleMessage.
                val task = Message.obtain(mMainHandler, MainThreadTask(entry, msg))
                if (delay > 0) {
                    mMainHandler.sendMessageDelayed(task, delay)
                } else {
                    mMainHandler.sendMessage(task)
                }
            } else {
                val task = Message.obtain(ioHandler, IoThreadTask(entry, msg))
                if (delay > 0) {
                    ioHandler.sendMessageDelayed(task, delay)
                } else {
                    ioHandler.sendMessage(task)
                }
            }
        }
        } finally {
            lock.readLock().unlock()
        }
    }

    private fun subscribe(messageHandler: IMessageHandler) {
        lock.writeLock().lock()
        // The read, create and put-back steps share one write lock, so concurrent subscribes
        // cannot each create a map for the same event.
        messageHandler.messages().forEach { sly ->
            var messageHandlerList = messageCenter[sly.event]
            if (messageHandlerList == null) {
                messageHandlerList = HashMap()
            }
            messageHandlerList[messageHandler] = sly
            messageCenter[sly.event] = messageHandlerList
        }
        lock.writeLock().unlock()
    }

    private fun unSubscribe(messageHandler: IMessageHandler) {
        lock.writeLock().lock()
        // Emptied inner maps stay in messageCenter, so sendMessage just finds nothing to deliver.
        messageHandler.messages().forEach { sly ->
            messageCenter[sly.event]?.remove(messageHandler)
        }
        lock.writeLock().unlock()
    }

    private fun existMessageBinding(observer: Any): Boolean {
        // Public methods include inherited ones, so an @Subscribe method on a superclass counts.
        return observer.javaClass.methods.any { item -> item.getAnnotation(Subscribe::class.java) != null }
    }

    fun register(observer: Any): Boolean {
        if (slyCenter[observer] != null) {
            return false
        }

        if (!existMessageBinding(observer)) {
            return false
        }

        val clazz = observer.javaClass

        val funMethods = clazz.methods.filter { item ->
            item.getAnnotation(Subscribe::class.java) != null
        } as ArrayList<Method>


        val esList = ArrayList<String>()

        funMethods.forEach { method ->
            esList.add(method.declaringClass.name)
        }

        // Methods split between Base and Child give two binders, one per declaring class.
        val esClasses = esList.distinct()

        for (esClass in esClasses) {
            try {
                // Each declaring class has a generated "$$SlyBinder" companion that handles its messages
                val realClass = Class.forName("$esClass\$\$SlyBinder")

                val constructor = realClass.getDeclaredConstructor(
                    Class.forName(esClass),
                    SlyBridge::class.java
                )
                constructor.isAccessible = true

                val obj: Any = constructor.newInstance(observer, SlyBridge)

                if (obj is IMessageHandler) {
                    // This lock pairs with unregister's block on the same observer.
                    synchronized(observer) {
                        var messageHandlerList = slyCenter[observer]
                        if (messageHandlerList == null) {
                            messageHandlerList = ArrayList()
                        }
                        messageHandlerList.add(obj)
                        slyCenter[observer] = messageHandlerList
                    }
                    subscribe(obj)
                } else {
                    // Handlers added for earlier classes stay registered when this returns false.
                    return false
                }

            } catch (e: Exception) {
                // A missing binder class or constructor ends here and returns false; handlers
                // created before stay registered.
                Log.e(
                    "SlyBridge",
                    "$observer subscribe sly fail, the reason is ${e.message}"
                )
                return false
            }
        }
        return true
    }

    fun unregister(observer: Any): Boolean {
        // Returns true only for a registered observer, after each of its handlers is unsubscribed
        // and the list cleared.
        if (slyCenter[observer] != null) {
            slyCenter.remove(observer)?.let {
                synchronized(observer) {
                    it.forEach { ms -> unSubscribe(ms) }
                    it.clear()
                }
            }
            return true
        }
        return false
    }

    /**
     * Posted tasks carry callbacks, so the Handler runs them and this is not called for them.
     */
    override fun handleMessage(msg: Message): Boolean {
        return true
    }
}
