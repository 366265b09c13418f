/*
 * Event calls: new_ records with absum, sends with mp, and disables with mq.
 */
package io.fabric.sdk.android.services.if_;

public interface try_<T> {
    void absum(T t);

    void mq();

    void mp();
}
