/*
 * Observable source that emits a shared marker object each time view is detached from its window.
 * subscribe registers an attach-state listener, and disposing the subscription removes it.
 */
package com.trello.rxlifecycle2.android;

import android.view.View;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class for_ implements ObservableOnSubscribe<Object> {
    static final Object dqI = new Object();

    /**
     * Must be assigned before subscription, because subscribe registers its listener on it
     * directly.
     */
    View view;

    @Override public void subscribe(ObservableEmitter<Object> emitter) throws Exception{
        // Throws unless called on the main thread, where view listeners must be added.
        MainThreadDisposable.verifyMainThread();
        do_ listener = new do_(emitter);
        // Disposing the subscription then runs onDispose, which removes the listener from view.
        emitter.setDisposable(listener);
        view.addOnAttachStateChangeListener(listener);
    }

    class do_ extends MainThreadDisposable implements View.OnAttachStateChangeListener {
        final ObservableEmitter<Object> emitter;

        public do_(ObservableEmitter<Object> emitter) {
            this.emitter = emitter;
        }

        @Override public void onViewAttachedToWindow(View v) {
            // No op
        }

        @Override public void onViewDetachedFromWindow(View v) {
            // Each detach emits the same dqI instance, so subscribers learn only that a detach
            // happened.
            emitter.onNext(dqI);
        }

        @Override protected void onDispose() {
            view.removeOnAttachStateChangeListener(this);
        }
    }
}
