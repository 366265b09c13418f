/*
 * Keeps a process-wide list of ChangeEnvListener objects and broadcasts an Env change to them.
 * addListener and removeListener edit the shared synchronized list. changeEnvHost copies that
 * list, then calls each listener in registration order.
 */
package com.template.util.uriprovider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RepositoryEnvMgr {
    /**
     * Duplicates are allowed: a listener added twice is notified twice, and one remove drops only
     * one entry.
     */
    private static final List<ChangeEnvListener> sListeners = Collections.synchronizedList(new ArrayList<ChangeEnvListener>());

    public static void changeEnvHost(Env envEnum) {
        // Copying first lets a listener add or remove listeners during its callback without the
        // loop failing with ConcurrentModificationException.
        List<ChangeEnvListener> list = new LinkedList<>(sListeners);
        Iterator<ChangeEnvListener> it = list.iterator();
        while (it.hasNext()) {
            ChangeEnvListener listener = it.next();
            listener.changeEnvHost(envEnum);
        }
    }

    public static void addListener(ChangeEnvListener listener) {
        sListeners.add(listener);
    }

    public static void removeListener(ChangeEnvListener listener) {
        sListeners.remove(listener);
    }
}
