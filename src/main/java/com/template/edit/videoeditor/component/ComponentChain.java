/*
 * Chains edit steps for a component: execute2 stops with onCancel if the callback is cancelled,
 * else runs doExecute; dispatch rechecks cancellation, then passes the component and passFlag to
 * the next link or, at the tail, reports the final state.
 */
package com.template.edit.videoeditor.component;

import android.support.annotation.NonNull;

public abstract class ComponentChain<T extends EditComponent> {

    private ComponentChain<T> next;

    public boolean passFlag = false;

    /**
     * Returns the new link rather than this one, so setNext calls can be chained along the chain.
     */
    public ComponentChain<T> setNext(ComponentChain<T> next) {
        this.next = next;
        return this.next;
    }

    abstract void doExecute(@NonNull T component, EditCallback callback);

    public final void execute2(@NonNull T component, EditCallback callback) {
        if(callback.isCanceled()) {
            callback.onCancel();
            return;
        }
        doExecute(component, callback);
    }

    void dispatch(@NonNull T component, EditCallback callback) {
        if(callback.isCanceled()) {
            callback.onCancel();
            return;
        }

        if (next != null) {
            next.passFlag = passFlag;
            next.execute2(component, callback);
        } else {
            callback.onStateChanged(component, this, passFlag);
        }
    }
}
