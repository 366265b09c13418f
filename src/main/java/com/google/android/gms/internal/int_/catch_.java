/*
 * Maps each throwable, by identity, to a list of the exceptions it suppresses, holding the
 * throwable only weakly so entries for collected throwables are purged at the start of the next
 * lookup.
 */
package com.google.android.gms.internal.int_;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

final class catch_ {
    private final ReferenceQueue<Throwable> bKZ;
    private final ConcurrentHashMap<break_, List<Throwable>> bKY;

    catch_() {
        this.bKY = new ConcurrentHashMap(16, 0.75f, 10);
        this.bKZ = new ReferenceQueue<Throwable>();
    }

    public final List<Throwable> do__4(Throwable throwable, boolean addToMap) {
        // Drain and discard any cleared references.
        for (Reference<? extends Throwable> ref = this.bKZ.poll(); ref != null; ref = this.bKZ.poll()) {
            this.bKY.remove(ref);
        }

        // The probe key has no queue, so a lookup never leaves anything to drain; only the key
        // actually stored is registered with the queue.
        break_ keyReference = new break_(throwable, null);
        List<Throwable> suppressions = this.bKY.get(keyReference);
        if (suppressions != null) {
            return suppressions;
        }

        Vector<Throwable> vector = new Vector<Throwable>(2);
        // If another thread stored a list between the get and this call, putIfAbsent returns that
        // list and this vector is dropped.
        suppressions = this.bKY.putIfAbsent(new break_(throwable, this.bKZ), vector);
        return suppressions == null ? vector : suppressions;
    }
}
