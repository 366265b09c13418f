/*
 * A LinkedList capped at maxSize, where add appends and then evicts from the head until the size
 * fits the cap. Each eviction and each addition is reported to the updateItem hook.
 */
package com.template.util.http.download

import java.util.LinkedList

open class FixedSizeList<T>(maxSize: Int) : LinkedList<T>() {
    var maxSize: Int = 0

    init {
        this.maxSize = maxSize
    }

    @Synchronized
    fun updateMaxSize(maxSize: Int) {
        this.maxSize = maxSize
        trimToSize()
    }

    // Drops the oldest items until the list fits within maxSize.
    private fun trimToSize() {
        while (this.size > this.maxSize) {
            updateItem(null, removeFirst())
        }
    }

    /**
     * Empty by default so that subclasses can override it. During add it is called once for each
     * evicted item (addedItem null) before the call for the new element (removedItem null).
     */
    open fun updateItem(addedItem: T?, removedItem: T?) {

    }

    @Synchronized
    override fun add(element: T): Boolean {
        if (super.add(element)) {
            trimToSize()
            updateItem(element, null)
            return true
        }

        return false
    }

    override fun addLast(element: T) {
        add(element)
    }

    /**
     * Head insertion and bulk add are rejected, so every insertion goes through add and its
     * trimming.
     */
    override fun push(element: T) {
        throw IllegalArgumentException("Not Support")
    }

    override fun addFirst(element: T) {
        throw IllegalArgumentException("Not Support")
    }

    override fun addAll(elements: Collection<T>): Boolean {
        throw IllegalArgumentException("Not Support")
    }

}
